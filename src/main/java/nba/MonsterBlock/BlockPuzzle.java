/*
 * Runs a grid puzzle game in an Android activity. A table of buttons mirrors an int array of cell
 * codes, and on a timer a new random last row pushes the board up. Tapping a cell clears its
 * same-code group, or a bonus code's row, column or code set, for points. onCreate sizes the
 * arrays from intent extras and builds the buttons, initBlock resets the game state, and onResume
 * starts a Handler tick chain that fills the progress bar and calls loadBlock when the bar
 * overflows. Taps go through pressBlock, which marks cells with the recursive checkPuzzle, slides
 * the marked cells out toward the last row, packs columns left with moveToLeft and updates score
 * and level. Reaching zero hearts submits score and level to leaderboards and shows a game-over
 * dialog.
 */
package nba.MonsterBlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.Random;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

/**
 * All game state lives in plain fields shared by click listeners, dialog callbacks and mHandler;
 * the Handler is created with the activity on the main thread, so all of them run on that one
 * thread.
 */
public class BlockPuzzle extends Activity{
    // display type      
    static final int InfoDialog = 0;
    static final int ExitDialog = 1;    
    static final int HelpDialog = 2;  
    static final int NewDialog = 3;
    static final int BuyDialog = 4;
    static final int ExitDialog2 = 5;
    // message type
    static final int TimerMsg = 0;
    static final int CheckMsg = 1;  
    static final int ToastCancelMsg = 2;
    // timer type      
    static final int TIMER_NORMAL = 0;
    static final int TIMER_PAUSE = 1;
    static final int TIMER_FORWARD = 2;    
    // game setting   
    static final int TOTAL_COLOR = 23;
    /**
     * With 10, ticks 1 to 10 take the progress bar from 0 to 100 in steps of 10 and tick 11 calls
     * loadBlock, so a row arrives about every 11 seconds.
     */
    static final int TIMER_SEC = 10; // 1초 틱 횟수, 넘으면 블럭 한 줄 추가
    /**
     * Smallest marked group a plain tap must reach to clear; a lone cell with no same-code
     * neighbour marks only itself and nothing happens, while bonus codes clear regardless.
     */
    static final int BLOCK_SCORE = 2;
    /**
     * Points the forward button adds; that button also jumps the timer to the last tick of the
     * cycle.
     */
    static final int INCREASE_SCORE = 20;
    /**
     * Level n ends once nScore reaches n times this value, e.g. Level 3 needs 30000; the score
     * carries over between levels, so each level asks for another 10000.
     */
    static final int LEVEL_UP_SCORE = 10000;
    /**
     * Starting lives; setHeart can show 0 to 3 of them on the three heart buttons.
     */
    static final int TOTAL_HEART = 3;
    
    // timer variable      
    int TimerCount;
    /**
     * Set to TIMER_PAUSE by onPause, the pause button and the level-up path, and back to
     * TIMER_NORMAL by onResume, the help and new-level dialogs and initBlock; mHandler reads it on
     * every tick.
     */
    int TimerStatus;
    
    // Set Level Variable
    int Level;
    /**
     * A plain tap clearing at least this many cells (4) books a bonus for the next row and shows a
     * combo toast; above Level 5, one fewer (3) is enough for the bonus but not for the toast.
     */
    int MAX_BONUS_BLOCK = 4;
    
    // Set Score Variable
    int nScore;
       
    // Ad Variable
    private AdView ADam_adView = null;
    /**
     * Banner loaded for non-Korean locales and when ADam_adView fails; the ADam_adView listeners
     * read this field when they fire.
     */
    private com.google.ads.AdView AdMob_adView = null;
    String country_en = "";
    String country_ko = "";
    int flag = 0;
    int type = 0;
    int answer = 0;    
       
    // UI Variable
    Toast t;   
    /**
     * The activity itself, used as the Context for toasts inside leaderboard and achievement
     * callbacks, where this would mean the anonymous callback.
     */
    Activity mParent;
    private static String TAG = "Game";    
    TextView scoretxt;  
    TextView leveltxt;
    Button heart1;  
    Button heart2;
    Button heart3;
    BitmapDrawable bgheart_yes;
    BitmapDrawable bgheart_no;
    ProgressBar m_ProgressTimer;   
    /**
     * Cells per row, read from the "row_num" extra; row r, column c lives at index TOTAL_WIDTH * r
     * + c in every per-cell array, so on a 6-wide board row 2, column 3 is index 15.
     */
    int TOTAL_WIDTH; 
    /**
     * Number of rows, from the "column_num" extra; row 0 is the top row checked for overflow and
     * row TOTAL_HEIGHT - 1 is the one loadBlock fills.
     */
    int TOTAL_HEIGHT;
    /**
     * One button per cell; the button background is the cell's only display and is set from
     * ArrColor[code] whenever a cell is redrawn.
     */
    Button[] ArrBlockButton;
    /**
     * Cell codes: 0 is empty, 1 to 19 come from loadBlock's random fill, and pressBlock clears by
     * row for 20, by column for 21 and by most frequent code for 22.
     */
    int[] ArrBlock;
    /**
     * Per-cell marks for the current tap; a non-zero mark means the cell will be removed.
     * pressBlock clears the marks at the start of each tap, and the bonus branches and checkPuzzle
     * fill them.
     */
    int[] ArrBlockTemp;
    /**
     * Drawable resource ids indexed by cell code, filled by initBlock; initBlock must run before
     * any cell is drawn.
     */
    int[] ArrColor;
    /**
     * Lives left, starting at TOTAL_HEART; loadBlock takes one each time it finds a block in row
     * 0, and mHandler ends the game at 0.
     */
    int Heart;
    /**
     * 1 books a bonus code for the next loadBlock, which resets it to 0; booking again before then
     * still yields a single bonus.
     */
    int BonusFlag;
    /**
     * Index of the last tapped cell, found by matching button ids; it keeps its old value if no id
     * matches.
     */
    int CurrentButtonIndex;
    
    /**
     * Builds the board UI from the intent extras, then calls initBlock; the timer is not started
     * here but in onResume, which the platform calls after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
 
        Log.d(TAG, "Puzzle onCreate 100");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 넘어온 매개변수를 통해, 게임판을 구성한다.
        Intent it = getIntent();
        // Missing extras default to 0, which gives zero-length arrays and an empty table.
        TOTAL_WIDTH = it.getIntExtra("row_num", 0);
        TOTAL_HEIGHT = it.getIntExtra("column_num", 0);        
        Log.d(TAG, "TOTAL_WIDTH : " + TOTAL_WIDTH);
        ArrBlockButton = new Button[TOTAL_WIDTH * TOTAL_HEIGHT];
        ArrBlock = new int[TOTAL_WIDTH * TOTAL_HEIGHT];
        ArrBlockTemp = new int[TOTAL_WIDTH * TOTAL_HEIGHT];
        // One slot per cell code 0 to 22.
        ArrColor = new int[TOTAL_COLOR];
                
        setContentView(R.layout.blockpuzzle);
        mParent = this;     
        
        Log.d(TAG, "Puzzle onCreate 200");
        
        RelativeLayout r1 = (RelativeLayout)findViewById(R.id.blocktable);
        // A 6-wide board swaps in a different frame background; other widths keep the layout's
        // own.
        if (TOTAL_WIDTH == 6){
            r1.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_6_8));
        }    
        
        // The two heart-state drawables are loaded once and shared by all three heart buttons in
        // setHeart.
        Resources r = this.getResources();
        bgheart_yes = (BitmapDrawable)r.getDrawable(R.drawable.smile_face);
        bgheart_no = (BitmapDrawable)r.getDrawable(R.drawable.cross_lines);

        Log.d(TAG, "Puzzle onCreate 300");
        
        // AD Start        
        initAD();
        
        Log.d(TAG, "Puzzle onCreate 400");
            
        // Rows are added to this table in index order, so row 0 is the first row on screen.
        TableLayout tl = (TableLayout) findViewById(R.id.row1); 
        
        Log.d(TAG, "Puzzle onCreate 410");
        // One TableRow per board row, each weighted 1 so the rows share the table's height.
        for (int i=0; i < TOTAL_HEIGHT; i++){
            TableRow tr  = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));
            Log.d(TAG, "Puzzle onCreate 420 " + i);
            for (int j=0; j < TOTAL_WIDTH; j++){
                // Index TOTAL_WIDTH * i + j puts row i, column j into the per-cell layout the game
                // logic uses.
                ArrBlockButton[TOTAL_WIDTH * i + j] = new Button(this);
                ArrBlockButton[TOTAL_WIDTH * i + j].setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));                
                // The id is 10000 plus the cell index (row 1, column 2 on a 6-wide board gets
                // 10008), so ids are distinct and the click handler can map a view back to its
                // cell.
                ArrBlockButton[TOTAL_WIDTH * i + j].setId(TOTAL_WIDTH * i + 10000 + j);
                ArrBlockButton[TOTAL_WIDTH * i + j].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Linear search over all buttons for the clicked view's id, at most
                        // TOTAL_WIDTH * TOTAL_HEIGHT comparisons per tap.
                        for (int i=0; i<ArrBlockButton.length; i++){
                            if (ArrBlockButton[i].getId() == v.getId()){
                                Log.d(TAG, "Click CurrentButtonIndex " + i + " " + ArrBlockButton.length);
                                CurrentButtonIndex = i;
                                break;
                            }
                        
                        }
                        pressBlock(CurrentButtonIndex);
                     }
                });               
                tr.addView(ArrBlockButton[TOTAL_WIDTH*i + j]);
            }
          Log.d(TAG, "Puzzle onCreate 440 " + i);
          tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f)); 
        }
        
        Log.d(TAG, "Puzzle onCreate 500");
        
        Log.d(TAG, "Puzzle onCreate 600");
        
        scoretxt = (TextView)findViewById(R.id.score);     
        leveltxt = (TextView)findViewById(R.id.level);
        heart1 = (Button)findViewById(R.id.heart1);
        heart2 = (Button)findViewById(R.id.heart2);
        heart3 = (Button)findViewById(R.id.heart3);
        
        Log.d(TAG, "Puzzle onCreate 650");
        
        m_ProgressTimer = (ProgressBar)findViewById(R.id.pbar);

        Button btnPause = (Button)findViewById(R.id.pause);
        btnPause.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Pausing makes the next tick drop; the help dialog's Close button or the back key
                 // restarts the chain.
                 TimerStatus = TIMER_PAUSE;
                 showDialog(HelpDialog);
              }
           });
        
        // Forward skips the rest of the current cycle: with TimerCount at TIMER_SEC and the bar at
        // 100, the next tick of the running chain pushes TimerCount past TIMER_SEC and loads a
        // row. The button posts no tick of its own.
        Button btnForward = (Button)findViewById(R.id.forward);
        btnForward.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 nScore += INCREASE_SCORE;
                 setScore();
                 TimerCount = TIMER_SEC;
                 m_ProgressTimer.setProgress(100);
              }
           });
      
        // initBlock, called just below, fills ArrColor and clears the board, so it needs the
        // buttons, progress bar and text views found above.
        Log.d(TAG, "Puzzle onCreate 900");
       
        // 변수 초기화
        initBlock();
        Log.d(TAG, "mParent After2");
     }

    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event){
        // super.onKeyDown runs first for every key and its result is discarded; for MENU it is
        // called a second time below and that result is returned.
        super.onKeyDown(keyCode, event);
        boolean flag;
        
        switch (keyCode) {
            // BACK shows the exit dialog and is reported as unhandled, so the default back action
            // does not finish the activity. MENU returns super's result; every other key is
            // reported as handled.
            case KeyEvent.KEYCODE_BACK:
                showDialog(ExitDialog2);
                return false;
            case KeyEvent.KEYCODE_MENU:
                flag = super.onKeyDown(keyCode, event);
                break;                
            default:
                flag = true;
                break;
        }
        
        return flag;
    }
   
    /**
     * Called by showDialog the first time each id is shown; the Dialog is then reused, which is
     * why onPrepareDialog rewrites the score text.
     */
    protected Dialog onCreateDialog(int id){
        Dialog dialog = null;
        switch(id) {
            case InfoDialog:
                dialog = new AlertDialog.Builder(this)
                .setTitle("Information")
                .setMessage(
                        getString(R.string.app_name) + " " + getString(R.string.app_ver) + "\n" +
                        "(c) Copyright 2010 Sample_Games. \n" + 
                        "All Rights Reserved. \n\n" +
                        "www.twitter.com/sample_games")
                .setIcon(R.drawable.icon)          
                .setPositiveButton(getString(R.string.close), null)
                .create();
                break;                
            // Game-over dialog, not cancelable, so one of its buttons must be used; mHandler
            // clears its queue before showing it, so no tick is pending while it is up.
            case ExitDialog:
               dialog = (new AlertDialog.Builder(this))  
                     .setTitle(getString(R.string.game_over))  
                     .setMessage("Final Score : " + nScore)  
                     .setIcon(R.drawable.icon)
                     .setCancelable(false)
                     .setPositiveButton(getString(R.string.new01),    
                     new DialogInterface.OnClickListener(){
                            public void onClick(
                                DialogInterface dialog, int whichButton){
                                Log.d(TAG, "ExitDialog start 010");
                                // initBlock resets lives, score, level, timer and board before
                                // startPuzzle posts the first tick of a new chain.
                                initBlock();
                                startPuzzle();
                            }
                      })     
                      .setNegativeButton(getString(R.string.quit),  
                          new DialogInterface.OnClickListener() {  
                              public void onClick(
                              DialogInterface dialog, int whichButton) {
                                 // Removing queued ticks keeps a pending tick from running
                                 // loadBlock after finish.
                                 mHandler.removeMessages(TimerMsg);
                                 mHandler.removeMessages(CheckMsg);
                                 finish();
                              }
                          }).create();  
                      break;
            // Shown by the pause button with TimerStatus at TIMER_PAUSE; both Close and cancel
            // restore TIMER_NORMAL and call startPuzzle, which replaces any queued tick with a
            // fresh one a second later.
            case HelpDialog:
              dialog = new AlertDialog.Builder(this)
                  .setTitle("Help")
                  .setMessage(
                   getString(R.string.help01) + "\n" + 
                   getString(R.string.help02) + "\n" + 
                   getString(R.string.help03))
                  .setIcon(R.drawable.icon)
                  .setPositiveButton("Close",
                          new DialogInterface.OnClickListener() {                          
                          public void onClick(
                              DialogInterface dialog,int whichButton) {
                                 // TimerStatus를 Normal로 되돌린다.
                                 TimerStatus = TIMER_NORMAL;
                                 startPuzzle();
                           }
                       })
                  .setOnCancelListener(new DialogInterface.OnCancelListener() {
                          public void onCancel(DialogInterface dialog) {
                                 TimerStatus = TIMER_NORMAL;
                                 startPuzzle();
                          }
                       }).create();
                       break;  
            // Level-up dialog, shown from pressBlock once nScore reaches Level * LEVEL_UP_SCORE;
            // its one button keeps score and hearts, clears the board and starts the next level.
            case NewDialog:
                Log.d(TAG, "NewDialog start");
                dialog = (new AlertDialog.Builder(this))  
                      .setTitle(getString(R.string.new_game))  
                      .setMessage("Current Score : " + nScore)  
                      .setIcon(R.drawable.icon)
                      .setPositiveButton(getString(R.string.new02),    
                      new DialogInterface.OnClickListener(){
                             public void onClick(
                                 DialogInterface dialog, int whichButton){
                                     Log.d(TAG, "NewDialog start 010");
                                     
                                     // Empties and repaints every cell with the blank drawable, as
                                     // initBlock does, but leaves Heart and nScore as they are.
                                     for (int i=0; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
                                         ArrBlock[i] = 0;
                                         ArrBlockButton[i].setBackgroundDrawable(
                                                 getResources().getDrawable(ArrColor[0]));
                                     }
                                     Log.d(TAG, "initBlock 20");
                                     BonusFlag = 0;                        
                                     // Level rises before setScore so the label shows the new
                                     // level; the next threshold becomes the new Level times
                                     // 10000.
                                     Level++;                        
                                     setScore();
                                     // The timer cycle and bar restart from zero, and TIMER_NORMAL
                                     // undoes the pause set when this dialog was requested.
                                     TimerCount = 0;
                                     TimerStatus = TIMER_NORMAL;
                                     
                                     m_ProgressTimer.setProgress(0);
                                     startPuzzle();
                            }
                       }).create();
                       break;
            // The positive button opens the app_link string with ACTION_VIEW; both buttons then
            // clear queued ticks and finish the activity.
            case BuyDialog:
                Log.d(TAG, "BuyDialog start : " + getString(R.string.app_link));
                dialog = (new AlertDialog.Builder(this))  
                      .setTitle(getString(R.string.game_over))  
                      .setMessage(getString(R.string.buy_string))  
                      .setIcon(R.drawable.icon)
                      .setPositiveButton(getString(R.string.buy_button),    
                      new DialogInterface.OnClickListener(){
                             public void onClick(
                                 DialogInterface dialog, int whichButton){
                                     Log.d(TAG, "BuyDialog start 010");                                 
                                     Intent i = new Intent(Intent.ACTION_VIEW);
                                     Uri u = Uri.parse(getString(R.string.app_link));
                                     i.setData(u);
                                     startActivity(i);                                     
                                     mHandler.removeMessages(TimerMsg);
                                     mHandler.removeMessages(CheckMsg);
                                     finish();
                            }
                       })     
                       .setNegativeButton(getString(R.string.quit),  
                         new DialogInterface.OnClickListener() {  
                             public void onClick(
                             DialogInterface dialog, int whichButton) {
                                mHandler.removeMessages(TimerMsg);
                                mHandler.removeMessages(CheckMsg);
                                finish();
                             }
                         }).create();  
                         break;
            // Exit confirmation for the back key. Yes clears queued ticks, submits score and
            // level, and finishes; No has no listener and just dismisses. TimerStatus is not
            // touched, so the timer keeps running while this dialog is up.
            case ExitDialog2:
                dialog = (new AlertDialog.Builder(this))  
                      .setTitle(getString(R.string.app_name))  
                      .setMessage(getString(R.string.finish))  
                      .setIcon(R.drawable.icon)
                      .setCancelable(false)
                      .setPositiveButton(getString(R.string.yes),    
                      new DialogInterface.OnClickListener(){
                             public void onClick(
                                 DialogInterface dialog, int whichButton){
                                     // 타이머를 중지한다.            
                                     mHandler.removeMessages(TimerMsg);
                                     mHandler.removeMessages(CheckMsg);            
                                     saveScore();                      
                                     finish();                           
                            }
                       })     
                       .setNegativeButton(getString(R.string.no), null)
                       .show();
                break;                   
        }
     return dialog;  
    }
    
    /**
     * Runs before every showing of a dialog, so the reused ExitDialog and NewDialog show the
     * current nScore rather than the value from when they were first created.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog){
        super.onPrepareDialog(id, dialog);
        switch(id){
        case ExitDialog:
            ((AlertDialog) dialog).setMessage("Final Score : " + nScore);
            break;
        case NewDialog:
            ((AlertDialog) dialog).setMessage("Current Score : " + nScore);
            break;           
         }
    }

    /**
     * Each resume sets TIMER_NORMAL and starts a fresh tick chain; this includes the first start
     * after onCreate.
     */
    @Override
    public void onResume(){
        super.onResume();          
        Log.d(TAG, "onResume Start");
        TimerStatus = TIMER_NORMAL;
        startPuzzle();        
    }
        
    /**
     * Only sets the flag; the queued tick still fires, sees TIMER_PAUSE and posts no other, so the
     * chain stops within a second.
     */
    @Override
    public void onPause(){
        super.onPause();
        Log.d(TAG, "onPause");
        TimerStatus = TIMER_PAUSE;     
    }   
    
    /**
     * Picks the banner by locale language: "ko" shows ADam_adView and stops AdMob, while other
     * languages load an AdMob ad and destroy ADam_adView. The ADam_adView listeners can still
     * switch to AdMob on failure or stop AdMob on success.
     */
    public void initAD(){
        Log.d(TAG, "initAD 100");
        ADam_adView = (AdView) findViewById(R.id.daum_adview);
        
        Log.d(TAG, "initAD 120");
        
        ADam_adView.setOnAdClickedListener(new AdView.OnAdClickedListener() {
            public void OnAdClicked() {
                Log.d(TAG, "광고를 클릭했습니다.");
            }
        });
        ADam_adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
            public void OnAdFailed(AdError Error, String Message) {
                Log.d(TAG, "AD@m Error : " + Message);                
                // On failure the view is hidden and destroyed and AdMob is asked for an ad; this
                // listener reads AdMob_adView only when it fires, and that field is set further
                // down in this method.
                ADam_adView.setVisibility(View.INVISIBLE);  
                ADam_adView.destroy();
                AdMob_adView.loadAd(new AdRequest());             
                }
        });
        ADam_adView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
            public void OnAdLoaded() {
              Log.d(TAG, "광고가 정상적으로 로딩되었습니다.");
              ADam_adView.setVisibility(View.VISIBLE);
              AdMob_adView.stopLoading();
             }
        });
        ADam_adView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
            public void OnAdWillLoad(String url) {
                Log.d(TAG, "광고를 불러옵니다. : " + url);
            }
        });
        ADam_adView.setOnAdClosedListener(new AdView.OnAdClosedListener() {
            public void OnAdClosed() {
                Log.d(TAG, "광고를 닫았습니다.");
            }
        });

        Log.d(TAG, "initAD 200");
        
        AdMob_adView = (com.google.ads.AdView)findViewById(R.id.admob_adView);
        // Language code of the current resource configuration's locale, such as "ko" or "en".
        String lang = this.getResources().getConfiguration().locale.getLanguage();
        Log.d(TAG, "loadQuiz (lang) : " + lang);
       
        if (lang.equalsIgnoreCase("ko")) {
            AdMob_adView.stopLoading();
            ADam_adView.setVisibility(View.VISIBLE);
        } else {
            AdMob_adView.loadAd(new AdRequest());
            ADam_adView.destroy();
       }        
        
    }
    
    /**
     * Removes any queued tick before posting a new one 1000 ms out, so calling it twice in a row
     * still leaves a single pending tick.
     */
    void startPuzzle(){
        mHandler.removeMessages(TimerMsg);
        mHandler.sendEmptyMessageDelayed(TimerMsg, 1000);
    }

    /**
     * Runs on the tick after the bar fills. If row 0 holds any block, a life is lost and the
     * method returns without adding a row. Otherwise rows move up by one, the last row is refilled
     * at random and any booked bonus is placed in it.
     */
    void loadBlock(){         
        
        // 1. 첫 줄에서 장애물이 발견되면, 생명 1개 감소
        // 2. 모든 블럭을 1칸 앞으로 이동            
        // 3. 마지막 열에 블럭을 1 ~ (Level + 3) 중에서 하나 선택
        // 4. 보너스 모드일때, 보너스 블럭 추가
        
        Random Rnd = new Random();        
        
        // 장애물 체크
        for (int i=0; i<TOTAL_WIDTH; i++){            
            // Only row 0 is scanned, and the first non-empty cell found ends the scan.
            if (ArrBlock[i] > 0){
                // 블럭 하나 발견!!!
                Heart--;
                setHeart();
                
                // 진동 울리기
                Vibrator VibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                VibratorService.vibrate(1000);
                
                // With lives left, the whole board is cleared for a fresh start. At 0 the board
                // stays as it is for the game-over dialog, and initBlock clears it if a new game
                // is chosen.
                if (Heart > 0){
                    for (int j=0; j<TOTAL_WIDTH*TOTAL_HEIGHT; j++){
                        ArrBlock[j] = 0;
                        ArrBlockButton[j].setBackgroundDrawable(
                            getResources().getDrawable(ArrColor[0]));
                     }                
                }
                // Returning here means this tick adds no row; the next cycle's tick will.
                return;
            } else {
                continue;
            }            
        }
        
        // 2. 모든 블럭을 1칸 앞으로 이동
        for (int i=TOTAL_WIDTH; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){     
            // Each cell copies the one directly below it. Going in increasing index order reads
            // every source before it is overwritten; on a 6-wide board, cell 6 (row 1, column 0)
            // goes to cell 0. The last row keeps its old values until the loop below rewrites it.
            ArrBlock[i-TOTAL_WIDTH] = ArrBlock[i];            
            ArrBlockButton[i-TOTAL_WIDTH].setBackgroundDrawable(
                getResources().getDrawable(ArrColor[ArrBlock[i]]));
        }
        
        // 3. 마지막열에 블럭을 1 ~ (Level + 3) 중에서 하나 선택 (최대 19)
        int RndColor;
        // nextInt(Level + 3) + 1 gives codes 1 to 4 at Level 1 and 1 to 18 at Level 15; from Level
        // 16 on the range is fixed at 1 to 19, so this fill never yields 20 to 22.
        for (int i=TOTAL_WIDTH*(TOTAL_HEIGHT-1); i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
            
            if (Level >= 16)
                RndColor = Rnd.nextInt(19) + 1;
            else
                RndColor = Rnd.nextInt(Level+3) + 1;
            
            ArrBlockButton[i].setBackgroundDrawable(getResources().getDrawable(ArrColor[RndColor]));
            ArrBlock[i] = RndColor;
        }
        
        int i;
        // 4. 보너스 모드일때, 블럭 추가하고 RESET
        if (BonusFlag == 1){
            // The random column picks the bonus by i % 3: 0 puts code 22 in column i, 1 puts code
            // 21 in the column from getMaxRow, and 2 puts code 20 in column i. On a 6-wide board i
            // = 4 gives code 21, and the bonus overwrites the random code just placed there.
            i = Rnd.nextInt(TOTAL_WIDTH);
            if ((i % 3) == 0) {
                ArrBlockButton[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i].setBackgroundDrawable(
                    getResources().getDrawable(ArrColor[22]));  
                ArrBlock[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i] = 22;
            } else if ((i % 3) == 1){
                Log.d(TAG, "LoadBlock Vertical Bomb 01");
                i = getMaxRow();
                Log.d(TAG, "LoadBlock Vertical Bomb 02");
                ArrBlockButton[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i].setBackgroundDrawable(
                    getResources().getDrawable(ArrColor[21]));
                ArrBlock[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i] = 21;
            } else {
                ArrBlockButton[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i].setBackgroundDrawable(
                    getResources().getDrawable(ArrColor[20]));  
                ArrBlock[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i] = 20;
            }
            // The booking is used up; another large clear is needed for the next one.
            BonusFlag = 0;
        }
    }
        
    /**
     * Handles a tap on cell index; an empty cell does nothing. Bonus codes first recode and mark
     * their target cells, then checkPuzzle marks the same-code group connected to index and the
     * marks are counted. If there are enough, the marked cells are removed as the cells above them
     * slide down, columns are packed left, and score, combo toast and level-up are handled.
     */
    void pressBlock(int index){
                
        int nCount = 0;
        Log.d(TAG, "pressBlock " + index);

        // 빈 칸이 아니면 실행한다.
        if (ArrBlock[index] != 0){    
            
            // TEMP 초기화
            for (int i=0; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
                ArrBlockTemp[i] = 0;
            }
                        
            // Code 22 recodes to 22 and marks every cell holding the most frequent code, along
            // with the tapped cell. getMaxColor counts bonus codes too, so it can return 22
            // itself, and then only the cells already holding 22 are marked.
            if (ArrBlock[index] == 22) {  
                // 보너스 - 색깔 폭파 아이템          
                
                // 가장 블럭 숫자가 많은 색깔을 가져온다                
                int RndColor = getMaxColor();
                ArrBlockTemp[index] = 22;
                Log.d(TAG, "pressBlock Color Bonus : " + RndColor );
                
                // 그 색깔의 블럭을 모두 폭파 블럭으로 바꾼다
                for (int i=0; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
                    if (ArrBlock[i] == RndColor){
                       ArrBlockTemp[i] = 22; 
                       ArrBlock[i] = 22;
                    }                      
                } 
            } else if (ArrBlock[index] == 21) { 
                // 보너스 - 세로 폭파 아이템  
                int j = index % TOTAL_WIDTH;
                
                // 미리 세팅하고, 아래에서 한꺼번에 없앤다.
                // 파도타기 현상을 방지한다.
                for (int i=j; i<TOTAL_WIDTH*TOTAL_HEIGHT; i+=TOTAL_WIDTH){
                    // 언덕이 없으면 폭파를 시키지 않는다.
                    if (ArrBlock[i] > 0){
                        // Code 21: every non-empty cell in the tapped cell's column is recoded to
                        // 21 and marked; empty cells in the column stay unmarked.
                        ArrBlock[i] = 21;            
                        ArrBlockTemp[i] = 21;
                    }
               }                    
            } else if (ArrBlock[index] == 20) { 
                // 보너스 - 가로 폭파 아이템             
                int j = index / TOTAL_WIDTH;
                
                // 멀쩡한 언덕이 있다면, 바꿔주고, 
                // TEMP에 값을 집어넣고, 출력 바로전에
                // 그 TEMP값을 이용하여, 모두 지운다.
                // 왜냐하면, 아래서 위로, 오른쪽에서 왼쪽으로
                // 지워 나가보니까, 파도타기 현상이 발생한다.
                for (int i=j*TOTAL_WIDTH; i<TOTAL_WIDTH*(j+1); i++){
                    // 언덕이 없으면 폭파를 시키지 않는다.
                    if (ArrBlock[i] > 0){
                        // Code 20: the same as code 21, but for the non-empty cells of the tapped
                        // cell's row, which are recoded to 20.
                        ArrBlock[i] = 20;    
                        ArrBlockTemp[i] = 20;
                    }                    
                }
            }
            
            // For plain codes this marks the connected same-code group. For bonus codes the flood
            // enters only unmarked cells, so it adds just the cells of that code reachable from
            // the tapped cell without passing through marked ones, such as a bonus of the same
            // kind beside it.
            checkPuzzle(index, ArrBlock[index]);
                                            
            // 지울 블럭 개수를 센다.
            for (int i=0; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
                // nCount is the number of cells that will be removed; it drives the score, the
                // bonus booking and the combo toast.
                if (ArrBlockTemp[i] > 0){
                    nCount++;
                }
            }   
            
            // 2개 이상이거나, 보너스 장애물을 누른경우만 실행한다.
            if ((nCount >= BLOCK_SCORE) || 
                    (ArrBlock[index] == 22) || (ArrBlock[index] == 21) ||
                    (ArrBlock[index] == 20)) {
                
                // 많이 지우면 다음 줄에 보너스 블럭을 예약한다.
                if ((ArrBlock[index] != 22) && (ArrBlock[index] != 21) && (ArrBlock[index] != 20)){               
                    // Only plain taps can book a bonus: clearing 4 books one at any level,
                    // clearing 3 books one only above Level 5, and clearing 2 never does.
                    if (nCount >= MAX_BONUS_BLOCK){
                        BonusFlag = 1;
                    } else if ((nCount >= (MAX_BONUS_BLOCK-1)) && (Level > 5)){
                        BonusFlag = 1;
                    }                
                }
                
                // 진동
                Vibrator VibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // A short 100 ms buzz for a clear, against the 1000 ms buzz for a lost life.
                VibratorService.vibrate(100);
                
                // 아래에서 위로 지워야, 파도타기 현상이 
                // 일어나지 않게 되고, 가로 0003과 같이 다른 줄에서 겹쳐있을때도,
                // 파도타기 현상이 나지 않는다.
                // Walking from the last cell back to the first, each marked cell pulls the part of
                // its column above it down one step. The marks move down with the blocks, so a
                // mark can land in a cell that was just cleared.
                for (int i=TOTAL_WIDTH*TOTAL_HEIGHT-1; i>=0; i--){
                    if (ArrBlockTemp[i] > 0){
                        for (int j=i; j>=0; j-=TOTAL_WIDTH){
                            if (j < TOTAL_WIDTH) {
                                // Row 0 has nothing above it, so it becomes empty and unmarked;
                                // removing one cell from a full column leaves that column's row 0
                                // empty.
                                ArrBlock[j] = 0;
                                ArrBlockButton[j].setBackgroundDrawable(
                                    getResources().getDrawable(ArrColor[0]));
                                ArrBlockTemp[j] = 0;
                            } else {
                                // grid에 공간이 존재하면, 2121, 위에서 2번이나 지울경우.
                                Log.d(TAG, "remove Block 10 - " + j + " : " + ArrBlock[j] + " " + ArrBlock[j-TOTAL_WIDTH]);
                                // The cell takes the code of the cell above it, and j then moves
                                // up one row, so the whole run of cells above i shifts down by
                                // one.
                                ArrBlock[j] = ArrBlock[j-TOTAL_WIDTH];
                                ArrBlockButton[j].setBackgroundDrawable(
                                    getResources().getDrawable(ArrColor[ArrBlock[j-TOTAL_WIDTH]]));
                                ArrBlockTemp[j] = ArrBlockTemp[j-TOTAL_WIDTH];                            
                                
                                // 애니메이션 처리
                                // 위에서 블럭이 내려온 경우에만, 내려오는 애니메이션 추가
                                if ((ArrBlock[j] > 0) && (ArrBlock[j-TOTAL_WIDTH] > 0)){                                    
                                    // Only cells that received a block get the drop animation;
                                    // cells that became empty are just repainted.
                                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.down);
                                    ArrBlockButton[j].setAnimation(anim);                                
                                }                                
                            }
                        }          
                        // 지울 블럭이 같은 칸으로 내려왔으면 그 칸을 다시 검사한다.
                        if (ArrBlockTemp[i] != 0) i++;
                    } else {
                        continue;
                    }
                }
                 
                // 빈 row가 있을 경우, 하나씩 왼쪽으로 땡긴다.
                moveToLeft();
                
                // Score 처리
                nScore += getScore(nCount);
                setScore();                    
                 
                // 한번에 MAX_BONUS_BLOCK개 이상 콤보 처리
                if (nCount >= MAX_BONUS_BLOCK){
                    // mHandler cancels this toast 1000 ms after it is shown.
                    customToastShow(1, nCount + " " + getString(R.string.combo), 1000);
                }
                
                // Level Up 처리 - 레벨 * 1만점이 넘으면 레벨업한다.
                 if (nScore >= Level * LEVEL_UP_SCORE){
                     // The game pauses for the level-up dialog: the tick chain stops at its next
                     // tick until the dialog's button restarts it.
                     TimerStatus = TIMER_PAUSE;  
                     showDialog(NewDialog);
                 }
            }              
        }
    }           

    /**
     * Packs columns toward column 0, judging a column empty by its last-row cell alone. Each pass
     * shifts column i + 1 into every empty column i, going left to right, and passes repeat while
     * checkEmptyRow still finds an empty column with a block to its right.
     */
    void moveToLeft(){
        
        while (checkEmptyRow()){    
            for (int i=0; i<TOTAL_WIDTH-1; i++){
                // On a 4-wide board with last row [0,0,5,7], the first pass gives [0,5,7,0] and
                // the second gives [5,7,0,0], after which checkEmptyRow returns false.
                if (ArrBlock[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i] == 0){
                    Log.d(TAG, "moveToLeft, find empty row = " + i);
                    for (int j=0; j<TOTAL_HEIGHT; j++){
                        // Every row of column i takes the value from column i + 1, and column i +
                        // 1 is then blanked.
                        ArrBlock[TOTAL_WIDTH*j + i] = ArrBlock[TOTAL_WIDTH*j + i + 1];
                        ArrBlockButton[TOTAL_WIDTH*j + i].setBackgroundDrawable(
                            getResources().getDrawable(ArrColor[ArrBlock[TOTAL_WIDTH*j + i + 1]]));
                        ArrBlock[TOTAL_WIDTH*j + i + 1] = 0;
                        ArrBlockButton[TOTAL_WIDTH*j + i + 1].setBackgroundDrawable(
                            getResources().getDrawable(ArrColor[0]));
                    }
                }
            }
        }    
    }
        
    /**
     * True when some column before the last has an empty last-row cell and a later last-row cell
     * is non-empty; sum can only carry zeros from earlier checks, because any positive total ends
     * the scan. A last row of [5,0,0] gives false and [0,0,7] gives true.
     */
    boolean checkEmptyRow(){
        boolean ret = false;   
        int sum = 0;
        
        for (int i=0; i<TOTAL_WIDTH-1; i++){
            if (ArrBlock[TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i] == 0){
                for (int j=TOTAL_WIDTH*(TOTAL_HEIGHT-1) + i; j<TOTAL_WIDTH*TOTAL_HEIGHT; j++){
                    sum += ArrBlock[j];
                }
                if (sum > 0){
                    ret = true;
                    break;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Returns the column of the first non-empty cell in index order whose cells from there down to
     * the last row hold no code of 20 or above. Index order makes the highest-reaching such column
     * win, with ties going to the leftmost.
     */
    int getMaxRow(){
        int i = 0;
        int j = 0;
        int nFound = 0;
        
        Log.d(TAG, "getMaxRow 01");
        
        for (i=0; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
            
            if (ArrBlock[i] > 0){   
                Log.d(TAG, "getMaxRow 02 " + i);
                nFound = 1;
                for (j=i; j<TOTAL_WIDTH*TOTAL_HEIGHT; j+=TOTAL_WIDTH){
                    if (ArrBlock[j] >= 20){
                        nFound = 0;
                        break;
                    }
                }                               
            } 
            if (nFound == 1) break;
        }
        
        // On a 6-wide board, i = 14 gives column 2; if no cell qualifies, i ends at TOTAL_WIDTH *
        // TOTAL_HEIGHT and the result is column 0.
        int ret = i % TOTAL_WIDTH;
        
        Log.d(TAG, "getMaxRow return = " + ret);
        return ret;
    }
    
    /**
     * Counts every non-zero code, bombs included. The strict comparison keeps the lowest code on a
     * tie, and an empty board yields 0.
     */
    int getMaxColor(){
        int max = 0;
        int maxindex = 0;
        
        // tempColor is indexed by code, so its 23 slots match codes 0 to 22; slot 0 stays 0
        // because empty cells are skipped.
        int[] tempColor = new int[TOTAL_COLOR];
        
        for (int i=0; i<TOTAL_COLOR; i++){
            tempColor[i] = 0;
        }
        
        for (int i=0; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
            for (int j=0; j<TOTAL_COLOR; j++){
                if ((ArrBlock[i] > 0) && (ArrBlock[i] == j)){
                    tempColor[j]++;
                }
            }
        } 
                
        for (int i=0; i<tempColor.length; i++){             
            if (tempColor[i] > max){
                max = tempColor[i];
                maxindex = i;
            }
        }
        
        Log.d(TAG, "getMaxColor return = " + maxindex);
        return maxindex;
    }
        
    /**
     * Shows Heart as that many smile drawables from the left with the rest crossed out; a value
     * outside 0 to 3 leaves the buttons unchanged.
     */
    void setHeart(){
        switch (Heart){
        case 0:
            heart1.setBackgroundDrawable(bgheart_no);
            heart2.setBackgroundDrawable(bgheart_no);
            heart3.setBackgroundDrawable(bgheart_no);
            break;
        case 1:
            heart1.setBackgroundDrawable(bgheart_yes);
            heart2.setBackgroundDrawable(bgheart_no);
            heart3.setBackgroundDrawable(bgheart_no);
            break;
        case 2:
            heart1.setBackgroundDrawable(bgheart_yes);
            heart2.setBackgroundDrawable(bgheart_yes);
            heart3.setBackgroundDrawable(bgheart_no);
            break;
        case 3:
            heart1.setBackgroundDrawable(bgheart_yes);
            heart2.setBackgroundDrawable(bgheart_yes);
            heart3.setBackgroundDrawable(bgheart_yes);
            break;
        }    
    }
    
    /**
     * Refreshes both labels from Level and nScore, so call it after changing either.
     */
    void setScore(){
        
        leveltxt.setText(" Lv. " + Level + " ");
        // %,d groups digits by the default locale, so 12345 becomes "12,345" in English locales; a
        // trailing space is appended.
        String sScore = String.format("%,d", nScore) + " ";
        Log.d(TAG, "setScore20 " + sScore + " " + nScore);
        scoretxt.setText(sScore);        
    }
    
    /**
     * Points per cell rise with group size: 10 each under 4 cells, 30 for 4 to 5, 60 for 6 to 9,
     * 100 for 10 to 14 and 150 for 15 or more. For example, 3 cells give 30, 4 give 120, 9 give
     * 540 and 15 give 2250.
     */
    int getScore(int count){
        int returnScore;
        
        if (count < 4){
            returnScore = count * 10;
        } else if (count < 6){
            returnScore = count * 30;
        } else if (count < 10){
            returnScore = count * 60;
        } else if (count < 15){
            returnScore = count * 100;
        } else {
            returnScore = count * 150;
        }
        
        return returnScore;
    }
    
    /**
     * Recursive four-way flood fill: it marks index with value, then marks and recurses into each
     * neighbour above, below, left and right that holds value and is unmarked. The mark test stops
     * revisits, and recursion depth can reach the group's cell count.
     */
    void checkPuzzle(int index, int value){        
        Log.d(TAG, "checkPuzzle Start " + index + " " + value);
        ArrBlockTemp[index] = value;
             
        int TempIndex;
        // 첫 줄이 아닐 경우, 위쪽 검사
        TempIndex = index - TOTAL_WIDTH;
        // Each direction is guarded: up needs index outside row 0, down outside the last row, left
        // outside column 0 and right outside the last column, so no step wraps into another row.
        if (index >= TOTAL_WIDTH){    
            if (ArrBlock[TempIndex] == value && ArrBlockTemp[TempIndex] == 0){
                Log.d(TAG, " [" + TempIndex + "] = " + value);
               
                ArrBlockTemp[TempIndex] = value;
                checkPuzzle(TempIndex, value);
            }
        }
        
        // 마지막 줄이 아닐 경우, 아래쪽 검사
        TempIndex = index + TOTAL_WIDTH;             
        if (index < TOTAL_WIDTH * (TOTAL_HEIGHT-1)){
            if (ArrBlock[TempIndex] == value && ArrBlockTemp[TempIndex] == 0){
                Log.d(TAG, " [" + TempIndex + "] = " + value);
                
                ArrBlockTemp[TempIndex] = value;
                checkPuzzle(TempIndex, value);
            }
        }
   
        // 왼쪽 끝이 아닐 경우, 왼쪽 검사                
        TempIndex = index - 1;                
        // On a 6-wide board index 6 is in column 0, so its left neighbour 5, the end of row 0, is
        // skipped.
        if (index % TOTAL_WIDTH > 0){         
            if (ArrBlock[TempIndex] == value && ArrBlockTemp[TempIndex] == 0){
                Log.d(TAG, " [" + TempIndex + "] = " + value);
                
                ArrBlockTemp[TempIndex] = value;
                checkPuzzle(TempIndex, value);
            }
        }
       
        // 오른쪽 끝이 아닐 경우, 오른쪽 검사
        TempIndex = index + 1;
        if ((index % TOTAL_WIDTH) != (TOTAL_WIDTH-1)){
            if (ArrBlock[TempIndex] == value && ArrBlockTemp[TempIndex] == 0){
                Log.d(TAG, " [" + TempIndex + "] = " + value);
               
                ArrBlockTemp[TempIndex] = value;            
                checkPuzzle(TempIndex, value);
            }
        }
        Log.d(TAG, "checkPuzzle End " + index + " " + value);        
    }
    
    /**
     * Submits nScore and Level as two separate OpenFeint scores to the leaderboards named by two
     * string resources; success is ignored and failure shows only a toast.
     */
    void saveScore(){  
        
        // OpenFeint Score 저장
        Score s = new Score(nScore, null);
        Leaderboard l = new Leaderboard(getString(R.string.of_leaderboard_id));

        s.submitTo(l, new Score.SubmitToCB() {
            public void onSuccess(boolean newHighScore) {
            }

            public void onFailure(String exceptionMessage) {
                Toast.makeText(mParent, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
            }
        });
        
        // OpenFeint Level 저장
        Score s2 = new Score(Level, null);
        Leaderboard l2 = new Leaderboard(getString(R.string.of_leaderboard_id_level));

        s2.submitTo(l2, new Score.SubmitToCB() {
            public void onSuccess(boolean newHighScore) {
            }

            public void onFailure(String exceptionMessage) {
                Toast.makeText(mParent, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Unlocks the achievement with the given id, then sets the activity result to RESULT_OK on
     * success or to RESULT_CANCELED, with a toast, on failure.
     */
    void saveAchievement(String achievementID){
        
        new Achievement(achievementID).unlock(new Achievement.UnlockCB() {
            public void onSuccess(boolean newUnlock) {
                mParent.setResult(RESULT_OK);
            }
            
            public void onFailure(String exceptionMessage) {
               Toast.makeText(mParent, "Error (" + exceptionMessage + ") unlocking achievement.", Toast.LENGTH_SHORT).show();
                mParent.setResult(RESULT_CANCELED);
            }
        });
    }

    /**
     * Full reset for a new game: it maps codes to drawables, empties and repaints every cell, and
     * restores lives, score, Level 1, bonus booking and timer. It posts no tick, so callers start
     * the chain themselves.
     */
    void initBlock(){
        // 색깔 넣기
        ArrColor[0] = R.drawable.mon_blank;         
        // Codes 1 to 19 map in order to mon_00 through mon_18, and 20 to 22 map to the three bonus
        // drawables.
        ArrColor[1] = R.drawable.mon_00; 
        ArrColor[2] = R.drawable.mon_01;
        ArrColor[3] = R.drawable.mon_02; 
        ArrColor[4] = R.drawable.mon_03;
        ArrColor[5] = R.drawable.mon_04; 
        ArrColor[6] = R.drawable.mon_05;
        ArrColor[7] = R.drawable.mon_06; 
        ArrColor[8] = R.drawable.mon_07;
        ArrColor[9] = R.drawable.mon_08; 
        ArrColor[10] = R.drawable.mon_09;
        ArrColor[11] = R.drawable.mon_10; 
        ArrColor[12] = R.drawable.mon_11;
        ArrColor[13] = R.drawable.mon_12; 
        ArrColor[14] = R.drawable.mon_13;
        ArrColor[15] = R.drawable.mon_14; 
        ArrColor[16] = R.drawable.mon_15;
        ArrColor[17] = R.drawable.mon_16; 
        ArrColor[18] = R.drawable.mon_17; 
        ArrColor[19] = R.drawable.mon_18;         
        ArrColor[20] = R.drawable.mon_garo; 
        ArrColor[21] = R.drawable.mon_sero;
        ArrColor[22] = R.drawable.mon_bomb;
        
        // 배열 초기화
        Log.d(TAG, "initBlock 10");
        // This must follow the ArrColor fill above, because each button is painted with
        // ArrColor[0].
        for (int i=0; i<TOTAL_WIDTH*TOTAL_HEIGHT; i++){
            ArrBlock[i] = 0;
            ArrBlockButton[i].setBackgroundDrawable(getResources().getDrawable(ArrColor[0]));
        }

        Log.d(TAG, "initBlock 20");
        // 생명 초기화
        Heart = TOTAL_HEART;
       
        // 점수 초기화
        nScore = 0;   
        
        // Set Level Variable
        Level = 1;
        
        // Drops any bonus booked during the previous game.
        BonusFlag = 0;
        
        TimerCount = 0;
        TimerStatus = TIMER_NORMAL;
        
        m_ProgressTimer.setProgress(0);
        
        // UI 표시
        Log.d(TAG, "initBlock 30");
        // Pushes the reset values to the heart buttons and to the level and score labels.
        setHeart();
        setScore();
        
        Log.d(TAG, "initBlock 40");
    }
    
    /**
     * Logs ArrBlockTemp one row per line, joined by dashes: eight values per row when the board is
     * 8 wide, otherwise ten values starting at the row's first index.
     */
    void printBlock(){
        
        Log.d(TAG, "----------------------------------");
        for (int i=0; i < TOTAL_HEIGHT; i++){
            if (TOTAL_WIDTH == 8){
                Log.d(TAG,
                        ArrBlockTemp[TOTAL_WIDTH*i] + "-" + ArrBlockTemp[TOTAL_WIDTH*i+1]+ "-" +
                        ArrBlockTemp[TOTAL_WIDTH*i+2]+ "-" + ArrBlockTemp[TOTAL_WIDTH*i+3]+ "-" +
                        ArrBlockTemp[TOTAL_WIDTH*i+4]+ "-" + ArrBlockTemp[TOTAL_WIDTH*i+5]+ "-" +
                        ArrBlockTemp[TOTAL_WIDTH*i+6]+ "-" + ArrBlockTemp[TOTAL_WIDTH*i+7]);
            } else {
            Log.d(TAG,
                        ArrBlockTemp[TOTAL_WIDTH*i] + "-" + ArrBlockTemp[TOTAL_WIDTH*i+1]+ "-" +
                        ArrBlockTemp[TOTAL_WIDTH*i+2]+ "-" + ArrBlockTemp[TOTAL_WIDTH*i+3]+ "-" +
                        ArrBlockTemp[TOTAL_WIDTH*i+4]+ "-" + ArrBlockTemp[TOTAL_WIDTH*i+5]+ "-" +
                        ArrBlockTemp[TOTAL_WIDTH*i+6]+ "-" + ArrBlockTemp[TOTAL_WIDTH*i+7]+ "-" +
                        ArrBlockTemp[TOTAL_WIDTH*i+8]+ "-" + ArrBlockTemp[TOTAL_WIDTH*i+9]);
            }
        }
        Log.d(TAG, "----------------------------------");      
    }
       
    /**
     * The timer is a chain of delayed TimerMsg posts. Each tick posts the next one only when not
     * paused. A paused tick is dropped, which ends the chain until startPuzzle is called again
     * from onResume, the help dialog's Close or back key, or a new game. startPuzzle drops any
     * tick still queued, so only one chain runs.
     */
    Handler mHandler = new Handler() {
        // Acts on two message kinds: ToastCancelMsg cancels the last custom toast, and TimerMsg
        // runs one timer tick.
        @Override
        public void handleMessage(Message msg) {            
            if (msg.what == ToastCancelMsg){
                Log.d(TAG, "toas cancel");
                t.cancel();
            } else if (msg.what == TimerMsg){
                if (TimerStatus == TIMER_PAUSE){
                    // Do Nothing
                } else {
                    TimerCount++;
                    
                    // Ticks 1 to 10 each add 10 to the bar and post the next tick, while tick 11
                    // calls loadBlock instead. After the forward button sets TimerCount to 10, the
                    // next tick makes it 11 and loads a row at once.
                    if (TimerCount <= TIMER_SEC){
                        m_ProgressTimer.incrementProgressBy(10);
                        startPuzzle();        
                    } else {
                        loadBlock();
                        
                        // 생명이 없을 경우
                        if (Heart == 0){
                            // Game over: the score is submitted before the dialog appears, and the
                            // queue is cleared so no tick follows; ExitDialog's buttons decide
                            // what happens next.
                            saveScore();
                            mHandler.removeMessages(TimerMsg);
                            mHandler.removeMessages(CheckMsg);
                            showDialog(ExitDialog);                    
                        } else {
                            // 재시작
                            TimerCount = 0;
                            // A new cycle starts from zero with a single fresh tick.
                            mHandler.removeMessages(TimerMsg);
                            mHandler.removeMessages(CheckMsg);
                            
                            m_ProgressTimer.setProgress(0);
                            startPuzzle();
                        }
                    }
                }
            }
        }
    };    
    
    /**
     * Shows text centred in a custom toast view, with a background drawable when img is 1, and
     * stores the toast in t. A positive duration posts ToastCancelMsg so mHandler cancels the
     * toast after that many milliseconds, which can cut it shorter than LENGTH_SHORT.
     */
    private void customToastShow(int img, CharSequence text, int duration) {
        
        TextView tv = new TextView(getApplicationContext());
        tv.setText(text);
        tv.setTextSize(18);
        tv.setTextColor(Color.BLACK);
        
        LinearLayout ll = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,                 // width
                LinearLayout.LayoutParams.WRAP_CONTENT);                // height
        ll.setLayoutParams(params);
        if (img == 1) 
          ll.setBackgroundResource(R.drawable.cloud_jon_phillips_02);        
        ll.setGravity(Gravity.CENTER);
        ll.addView(tv);
        
        t = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);    
        t.setGravity(Gravity.CENTER, 0, 0);
        t.setView(ll);
        t.show();
        
        // Only the latest toast is reachable through t, so a cancel message cancels whichever
        // toast was shown last.
        if (duration > 0) mHandler.sendEmptyMessageDelayed(ToastCancelMsg, duration);        
    }
    
    /**
     * Logs the native heap sizes in thousands of bytes, passes the window's decor view to
     * RecycleUtils.recursiveRecycle and requests garbage collection, then lets the base class
     * finish destroying.
     */
    @Override 
    public void onDestroy() { 
      Log.d(TAG, 
              "Total : " + Debug.getNativeHeapSize()/1000 + 
              ", Free : " + Debug.getNativeHeapFreeSize()/1000 +
              ", Alloc : " + Debug.getNativeHeapAllocatedSize()/1000);
      RecycleUtils.recursiveRecycle(getWindow().getDecorView());
      System.gc(); 
      super.onDestroy(); 
   } 
}
