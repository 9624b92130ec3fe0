/*
 * Makes six RadioButtons found under a root view act as one single-choice group, and lets the
 * ImageView beside each button select it too. Each button carries an Integer tag of 31, 1, 9, 15,
 * 30 or 37. When a button becomes checked, the handler unchecks every other checked button and
 * then passes the event to the optional external listener; events for a button being unchecked are
 * not passed on. getCheckedGenreId and setChecked convert between the checked button and its tag.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class BbsGenreCheckController {
    /**
     * Buttons are added in the order eating, talking, playing, encountering, hobby, other, and
     * getCheckedGenreId searches them in that order.
     */
    private List<RadioButton> radioButtons;
    /**
     * Optional. It only ever receives isChecked == true, after the other buttons have been
     * cleared.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public BbsGenreCheckController(View root) {
        radioButtons = new ArrayList<>();
        setup(root);
    }

    /**
     * Every id must exist under root: a missing button makes setTag throw a NullPointerException,
     * and a missing image makes setOnClickListener throw one. The tags are boxed Integers, so
     * getCheckedGenreId can cast them to int and setChecked can compare them with equals.
     */
    private void setup(View root) {
        RadioButton checkEating = root.findViewById(R.id.check_eating);
        ImageView checkEatingImage = root.findViewById(R.id.check_eating_image);
        checkEating.setTag(31);

        RadioButton checkTalking = root.findViewById(R.id.check_talking);
        ImageView checkTalkingImage = root.findViewById(R.id.check_talking_image);
        checkTalking.setTag(1);

        RadioButton checkPlaying = root.findViewById(R.id.check_playing);
        ImageView checkPlayingImage = root.findViewById(R.id.check_playing_image);
        checkPlaying.setTag(9);

        RadioButton checkEncountering = root.findViewById(R.id.check_entountering);
        ImageView checkEncounteringImage = root.findViewById(R.id.check_encountering_image);
        checkEncountering.setTag(15);

        RadioButton checkHobby = root.findViewById(R.id.check_hobby);
        ImageView checkHobbyImage = root.findViewById(R.id.check_hobby_image);
        checkHobby.setTag(30);

        RadioButton checkOther = root.findViewById(R.id.check_other);
        ImageView checkOtherImage = root.findViewById(R.id.check_other_image);
        checkOther.setTag(37);

        radioButtons.add(checkEating);
        radioButtons.add(checkTalking);
        radioButtons.add(checkPlaying);
        radioButtons.add(checkEncountering);
        radioButtons.add(checkHobby);
        radioButtons.add(checkOther);

        checkEating.setOnCheckedChangeListener(this::onCheckedChange);
        checkTalking.setOnCheckedChangeListener(this::onCheckedChange);
        checkPlaying.setOnCheckedChangeListener(this::onCheckedChange);
        checkEncountering.setOnCheckedChangeListener(this::onCheckedChange);
        checkHobby.setOnCheckedChangeListener(this::onCheckedChange);
        checkOther.setOnCheckedChangeListener(this::onCheckedChange);

        // A tap on an image goes through performOnCheckedChange, so it only has an effect when the
        // paired button is not already checked.
        checkEatingImage.setOnClickListener(v -> performOnCheckedChange(checkEating));
        checkTalkingImage.setOnClickListener(v -> performOnCheckedChange(checkTalking));
        checkPlayingImage.setOnClickListener(v -> performOnCheckedChange(checkPlaying));
        checkEncounteringImage.setOnClickListener(v -> performOnCheckedChange(checkEncountering));
        checkHobbyImage.setOnClickListener(v -> performOnCheckedChange(checkHobby));
        checkOtherImage.setOnClickListener(v -> performOnCheckedChange(checkOther));
    }

    /**
     * Calling setChecked(false) on the other buttons calls this handler again with isChecked
     * false, which does nothing, so the recursion stops after one level. For example, with eating
     * checked, checking talking unchecks eating (its callback is ignored) and then tells the
     * listener about talking.
     */
    private void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (RadioButton radioButton : radioButtons) {
                if (!radioButton.equals(buttonView)) {
                    if (radioButton.isChecked()) {
                        radioButton.setChecked(false);
                    }
                }
            }
            // The listener runs after the others are cleared, so calling getCheckedGenreId from
            // inside it returns the new id.
            NullCheckUtils.runIfNotNull(onCheckedChangeListener, listener -> listener.onCheckedChanged(buttonView, true));
        }
    }

    /**
     * On an unchecked RadioButton, performClick checks it and so fires onCheckedChange. An already
     * checked button is left alone.
     */
    private void performOnCheckedChange(CompoundButton buttonView) {
        if (!buttonView.isChecked())
            buttonView.performClick();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Returns -1 when no button is checked.
     */
    public int getCheckedGenreId() {
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.isChecked()) {
                return (int) radioButton.getTag();
            }
        }
        return -1;
    }

    /**
     * The int is boxed and compared with Integer.equals against each tag. An id with no matching
     * button changes nothing. setChecked(true) on an unchecked button runs onCheckedChange, which
     * clears the others and tells the listener; a button that is already checked fires no event.
     */
    public void setChecked(int genre) {
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.getTag().equals(genre)) {
                radioButton.setChecked(true);
                break;
            }
        }
    }
}
