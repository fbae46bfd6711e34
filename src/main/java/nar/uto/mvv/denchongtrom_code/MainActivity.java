/*
 * Main flashlight screen: a master toggle powers the light, and three mode toggles pick steady
 * light, flicker at an arc-set speed, or a fixed one-second blink. The listeners call setChecked
 * on each other, which re-enters a listener only when the state really changes, so one tap can
 * cascade through several listeners. A blink mode runs on a background thread that stops once its
 * mode becomes 2 or its thread field is replaced. The screen also shows ads, releases the camera
 * on pause, resume and destroy, and counts resumes to ask for a rating.
 */
package nar.uto.mvv.denchongtrom_code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.triggertrap.seekarc.SeekArc;

import unti.Rate_Share_More;

public class MainActivity extends Activity {

    private ToggleButton mainToggle;
    private ToggleButton flashlightToggle;
    private ToggleButton flickerToggle;
    private ToggleButton sosToggle;
    private Button settingsButton;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    private SeekArc mSeekArc;

    /**
     * The running flicker loop compares itself with this field, so assigning a new thread ends the
     * old loop at its next check; volatile makes the new value visible to that thread.
     */
    private volatile Thread flickerThread;

    //flickerMode=1 == Bat; flickerMode=2 == Tat
    private int flickerMode = 1;

    private volatile Thread sosThread;
    //sosMode=1 == Bat; sosMode=2 == Tat
    private int sosMode = 1;

    /**
     * Latest arc progress; the flicker loop adds 5 to it to get each on and off delay in
     * milliseconds.
     */
    private int seekValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //use activity_main.xml as layout file
        setContentView(R.layout.activity_main);

        startService(new Intent(this, AppService.class));

        mAdView = (AdView) findViewById(R.id.ad_view);
        // The banner request marks the emulator as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Reloading when an ad closes lets showInterstitial find a loaded ad on the next settings
        // click.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        mainToggle = (ToggleButton) findViewById(R.id.mtog);
        mSeekArc = (SeekArc) findViewById(R.id.seekbararc);
        flashlightToggle = (ToggleButton) findViewById(R.id.tog_den);
        flickerToggle = (ToggleButton) findViewById(R.id.tog_chop);
        sosToggle = (ToggleButton) findViewById(R.id.tog_sos);

        settingsButton = (Button) findViewById(R.id.btncaidat);

        //Button Cai dat
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no ad loaded yet, this only starts a load, and the settings screen opens
                // without an ad.
                showInterstitial();

                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                // If the master toggle was on, unchecking it runs its off branch, which stops any
                // blink loop and turns the light off.
                mainToggle.setChecked(false);

            }
        });

        //Init values for mSeekArc
        mSeekArc.setVisibility(View.GONE);
        // Only the progress callback is used; the touch callbacks do nothing.
        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                seekValue = progress;
            }
        });

        //Init values for other Buttons
        flashlightToggle.setChecked(true);
        // Steady light starts checked and the other two modes unchecked; no listeners are attached
        // yet, so these calls start nothing.
        flickerToggle.setChecked(false);
        sosToggle.setChecked(false);

        mainToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Reopens the camera lazily, since onPause and onResume release it.
                FlashlightController.getCamera();
                // On: each branch unchecks the other two toggles before the next if is tested, so
                // at most one branch runs; with no mode checked, only the camera is opened.
                if(mainToggle.isChecked()){
                    //neu Flashlight is checked thi Flashlight hoat dong theo mode=on
                    if(flashlightToggle.isChecked()){
                        FlashlightController.getCamera();
                        FlashlightController.PowerOn();
                        mSeekArc.setVisibility(View.GONE);
                        flickerToggle.setChecked(false);
                        sosToggle.setChecked(false);
                    }
                    //neu Flicker is checked thi Flicker hoat dong theo mode=on
                    if(flickerToggle.isChecked()){
                        // Flicker shows the arc because its delay comes from seekValue.
                        mSeekArc.setVisibility(View.VISIBLE);
                        flashlightToggle.setChecked(false);
                        sosToggle.setChecked(false);
                        FlashlightController.getCamera();
                        // Mode 1 keeps the new flicker loop running.
                        flickerMode = 1;
                        flashFlicker();
                    }
                    //neu sos is checked thi sos hoat dong theo mode=on
                    if(sosToggle.isChecked()){
                        // SOS hides the arc because its timing ignores seekValue.
                        mSeekArc.setVisibility(View.GONE);
                        flashlightToggle.setChecked(false);
                        flickerToggle.setChecked(false);
                        FlashlightController.getCamera();
                        sosMode=1;
                        flashSOS();
                    }
                }else {
                    //neu Flashlight is checked thi hoat dong theo mode=off
                    if(flashlightToggle.isChecked()){
                        // Off: the toggles are set to values they already hold, which fires no
                        // listener; these branches only adjust the arc's visibility.
                        flashlightToggle.setChecked(true);
                        flickerToggle.setChecked(false);
                        sosToggle.setChecked(false);
                    }
                    //neu Flicker is checked thi hoat dong theo mode=off
                    if(flickerToggle.isChecked()){
                        mSeekArc.setVisibility(View.VISIBLE);
                        flickerToggle.setChecked(true);
                        flashlightToggle.setChecked(false);
                        sosToggle.setChecked(false);
                    }
                    //neu sos is checked thi hoat dong theo mode=off
                    if (sosToggle.isChecked()){
                        mSeekArc.setVisibility(View.GONE);
                        flickerToggle.setChecked(false);
                        flashlightToggle.setChecked(false);
                        sosToggle.setChecked(true);
                    }
                    //set mode luon ve tat
                    sosMode = 2;
                    // Mode 2 fails the loop test, and flashSOS swaps in a thread that returns at
                    // once, so a running SOS loop stops at its next check; flicker is stopped the
                    // same way, then the torch is switched off.
                    flashSOS();
                    flickerMode = 2;
                    flashFlicker();
                    //tat den
                    FlashlightController.PowerOff();
                }
            }
        });

        flashlightToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                FlashlightController.getCamera();
                if(flashlightToggle.isChecked()){
                    mSeekArc.setVisibility(View.GONE);

                    flickerToggle.setChecked(false);
                    sosToggle.setChecked(false);

                    if(mainToggle.isChecked()){
                        // Cycling the master toggle runs its off branch, which stops the blink
                        // loops and powers off, and then its on branch, which powers on because
                        // steady mode is now checked.
                        mainToggle.setChecked(false);
                        mainToggle.setChecked(true);
                        FlashlightController.getCamera();
                        FlashlightController.PowerOn();
                    }else{
                        // With the master toggle off there is nothing to light, so the torch is
                        // only turned off.
                        try{
                            FlashlightController.PowerOff();
                        }catch (Exception ig){

                        }
                    }
                }else {

                    // When the flicker or SOS listener unchecks this toggle, that mode is already
                    // checked here, so it is started from this branch as well. That listener's own
                    // later start call then replaces the thread field, and the first loop ends at
                    // its next check.
                    FlashlightController.PowerOff();
                    if(mainToggle.isChecked()){
                        if(flickerToggle.isChecked()){
                            flickerToggle.setChecked(true);
                            sosToggle.setChecked(false);
                            mSeekArc.setVisibility(View.VISIBLE);
                            FlashlightController.getCamera();
                            //Turn on
                            flickerMode = 1;
                            flashFlicker();
                        }else {
                            if(sosToggle.isChecked()){
                                flickerToggle.setChecked(false);
                                sosToggle.setChecked(true);
                                mSeekArc.setVisibility(View.GONE);
                                FlashlightController.getCamera();
                                //1 la bat (onTurn)
                                sosMode = 1;
                                flashSOS();
                            }
                        }
                    }
                    }
            }
        });

        flickerToggle.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                //Turn on            <=>          Turn off
                if(flickerToggle.isChecked()){
                    mSeekArc.setVisibility(View.VISIBLE);
                    flashlightToggle.setChecked(false);
                    sosToggle.setChecked(false);
                    //Neu mainToggle checked thi Flicker hoat dong theo mode=on
                    if (mainToggle.isChecked()){
                        FlashlightController.getCamera();
                        flickerMode = 1;
                        flashFlicker();
                    }else{
                        // Master off: mode 2 ends any running flicker loop, and the new thread
                        // returns at once.
                        flickerMode = 2;
                        flashFlicker();
                    }
                }else{
                    mSeekArc.setVisibility(View.GONE);
                    // The flicker loop is always stopped before another mode the user already
                    // checked takes over; unchecking flicker checks nothing else.
                    flickerMode = 2;
                    flashFlicker();
                    if(mainToggle.isChecked()){
                        // If this uncheck came from the flashlight or SOS listener, that toggle is
                        // already checked, so its mode starts here.
                        if(flashlightToggle.isChecked()){
                            flashlightToggle.setChecked(true);
                            sosToggle.setChecked(false);
                            FlashlightController.getCamera();
                            //Turn on
                            FlashlightController.PowerOn();
                        }
                        if(sosToggle.isChecked()){
                            flashlightToggle.setChecked(false);
                            sosToggle.setChecked(true);
                            FlashlightController.getCamera();
                            //Turn on
                            sosMode = 1;
                            flashSOS();
                        }
                    }
                }
            }
        });

        sosToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(sosToggle.isChecked()){
                    mSeekArc.setVisibility(View.GONE);
                    flashlightToggle.setChecked(false);
                    flickerToggle.setChecked(false);
                    //Neu mainToggle checked thi SOS hoat dong theo mode=on
                    if (mainToggle.isChecked()){
                        FlashlightController.getCamera();
                        sosMode = 1;
                        flashSOS();
                    }else{
                        // As with flicker, the master toggle being off means SOS is selected but
                        // only stopped.
                        sosMode = 2;
                        flashSOS();
                    }
                }else{
                    //Turn off
                    sosMode = 2;
                    // The SOS loop stops before a checked steady or flicker mode, if any, starts
                    // while the master toggle is on.
                    flashSOS();
                    if(mainToggle.isChecked()){
                        if(flashlightToggle.isChecked()){
                            flashlightToggle.setChecked(true);
                            flickerToggle.setChecked(false);
                            FlashlightController.getCamera();
                            FlashlightController.PowerOn();
                        }else{
                            if(flickerToggle.isChecked()){
                                flashlightToggle.setChecked(false);
                                flickerToggle.setChecked(true);
                                FlashlightController.getCamera();
                                flickerMode = 1;
                                flashFlicker();
                            }
                        }
                    }
                }
            }
        });

    }

    //function for Flicker mode
    public void flashFlicker(){

        // Every call replaces flickerThread, so a call made with mode 2 still ends the loop it
        // replaces, and the new thread's while test fails at once.
        FlashlightController.getCamera();

        flickerThread = new Thread(new Runnable(){

            @Override
            public void run() {

                // The loop exits when the mode leaves 1 or when a newer thread has taken the
                // field.
                while (flickerMode == 1 && flickerThread == Thread.currentThread()){
                    // 2-flickerMode is 1 while flicker is on, so each pass of the while loop makes
                    // one on-off cycle.
                    for(int i=0; i < 2-flickerMode; i++ ){
                        // Any exception from a torch call is dropped, and the loop goes on to the
                        // next cycle.
                        try{
                            FlashlightController.PowerOn();
                            // Example: seekValue 0 gives 5 ms on and 5 ms off, a 10 ms cycle;
                            // seekValue 45 gives 50 ms each, a 100 ms cycle.
                            SystemClock.sleep(seekValue+5);
                            FlashlightController.PowerOff();
                            SystemClock.sleep(seekValue+5);
                        }catch(Exception e){

                        }
                    }
                }

            }
        });

        flickerThread.start();
    }

    //Function for SOS
    public void flashSOS(){

        // Uses the same stop-by-replacement scheme as flashFlicker, through sosThread and sosMode.
        FlashlightController.getCamera();

        sosThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Exits when sosMode leaves 1 or when a newer SOS thread has been assigned.
                while (sosMode == 1 && sosThread == Thread.currentThread()){
                    for(int i=0; i < 2-sosMode; i++ ){
                        try{
                            FlashlightController.PowerOn();
                            // Fixed timing of 500 ms on and 500 ms off, one blink per second,
                            // whatever the arc shows.
                            SystemClock.sleep(500);
                            FlashlightController.PowerOff();
                            SystemClock.sleep(500);
                        }catch(Exception e){

                        }
                    }
                }

            }
        });

        sosThread.start();

    }

    /**
     * OK opens the app through Rate_Share_More and stores 5, and Cancel adds one to the stored
     * count. Closing the dialog without a button leaves the count as it is, so the dialog shows
     * again on the next resume.
     */
    public void dialogRate(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.rate5ssao)
                .setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        Rate_Share_More.goToApp(MainActivity.this);
                        SavingPreferences(5);

                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                SavingPreferences(GetPreferences() + 1);

            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Stores the resume counter; commit writes it synchronously before returning.
     */
    public void SavingPreferences(int i)
    {
        SharedPreferences pre = getSharedPreferences("luuTrangThaiDangNhap", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("key",i);
        editor.commit();
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public int GetPreferences()
    {
        SharedPreferences pre = getSharedPreferences("luuTrangThaiDangNhap", MODE_PRIVATE);
        return pre.getInt("key",0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Show the rate dialog when the counter is 1 or 3, otherwise count up
        int state = GetPreferences();
        // Trace from a fresh install: the first resume stores 1, the next shows the dialog, and
        // Cancel stores 2. The next resume stores 3 and the one after shows the dialog again.
        // After Cancel (4) or OK (5), the counter only climbs and no dialog appears.
        if (state != 1 && state != 3) {
            state++;
            SavingPreferences(state);
        } else {
            dialogRate();
        }

        // The camera is released here and reopened on demand by getCamera in the toggle listeners;
        // when no camera is held, the null access throws and the catch absorbs it.
        try{
            FlashlightController.mCamera.stopPreview();
            FlashlightController.mCamera.release();
            FlashlightController.mCamera = null;
        }catch(Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Mode 2 makes any running flicker or SOS loop exit after its current cycle.
        flickerMode = 2;
        sosMode = 2;

        // Same release as in onResume, absorbing the exception when no camera is held.
        try{
            FlashlightController.mCamera.stopPreview();
            FlashlightController.mCamera.release();
            FlashlightController.mCamera = null;
        }catch(Exception e){

        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass pause.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();

        // Releasing on pause frees the camera while the screen is hidden; the next toggle change
        // reopens it.
        try{
            FlashlightController.mCamera.stopPreview();
            FlashlightController.mCamera.release();
            FlashlightController.mCamera = null;
        }catch(Exception e){

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise request a new one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        // Request a new ad if one isn't already loading or loaded.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

}
