/*
 * Adds no members; all behavior comes from Pm2GaActivity.
 */
package jp.calnenor.pm2.spapp;

public class CheckPrgActivity extends Pm2GaActivity {

}
