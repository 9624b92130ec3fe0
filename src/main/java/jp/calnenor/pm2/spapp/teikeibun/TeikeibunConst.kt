/*
 * Defines the keys under which TeikeibunListActivity and TeikeibunEditActivity store their launch
 * extras, plus a RESULT_DONE code of 10.
 */
package jp.calnenor.pm2.spapp.teikeibun

object TeikeibunConst {
    const val INTENT_KEY_USER_ID = "userId"
    const val INTENT_KEY_USER_NAME = "userName"
    const val INTENT_KEY_MAIL_SOURCE_TYPE = "sourceType"
    const val INTENT_KEY_BBS_CATEGORY_ID = "bbsCategoryId"
    const val INTENT_KEY_PHRASE_TYPE = "phraseType"
    const val INTENT_KEY_MAIN_MESSAGE = "mainMessage"
    const val INTENT_KEY_MOTTO_ID = "mottoId"
    const val INTENT_KEY_IS_ORIGINAL = "isOriginal"

    const val RESULT_DONE = 10
}
