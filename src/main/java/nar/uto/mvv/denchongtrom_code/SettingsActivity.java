/*
 * An activity with no code of its own beyond what Activity gives.
 */
package nar.uto.mvv.denchongtrom_code;

import android.app.Activity;

public class SettingsActivity extends Activity {

}
