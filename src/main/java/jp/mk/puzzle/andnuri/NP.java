/*
 * Runs one grid-puzzle screen. It reads the puzzle list asset, loads one stage file into the
 * static tables and Data's board, and restores that stage's saved progress from a private file. A
 * background thread counts the seconds played, and best times are kept in an SQLite table. Most
 * state lives in static fields: stage, NX, NY, probTable, passtime, starttime and currentmode,
 * plus the widget references. onCreate reads the list, binds the views and then calls setupEnv(0).
 * Every stage switch goes through setupEnv, which first saves the previous stage with DataOut.
 * onPause saves preferences and progress and closes the database; onResume reopens it.
 */
package jp.mk.puzzle.andnuri;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NP extends Activity {
	
	/**
	 * The running activity, set in onCreate; dialog listeners and Music.play use it as their
	 * Context.
	 */
	static NP np;
	static Button button_clear;
	static Button button_clear_enter;
	static ToggleButton check_memo;
	static ToggleButton check_stop;
	static TextView label_hint_count;
	static TextView label_mode;
	static TextView label_timer;
	static TextView label_point;
	
	static Space space_center;
	static Spinner spinner_level;
	static Button button_next;
	static Button button_back;
	static Button button_pre;
	static Button button_generate;
	static Button button_solve;
	static LinearLayout message_line;
	public static String[] listh2;

	/**
	 * Zoom step passed to space_center.matrixchan. The memo toggle cycles it through 0..5, and
	 * setupEnv resets it to 1.
	 */
	static int zoomc=1;
	
	private static final String SYURUI = "stn";

	/**
	 * Volatile because the timer thread reads it in its loop while the UI thread changes it; the
	 * thread counts time only in PLAYING_MODE and ends on EXITED_MODE.
	 */
	volatile static int currentmode = 1;
	static final int SETTING_MODE = 1;
	static final int GENERATING_MODE = 2;
	static final int FINISH_MODE = 3;
	static final int AUTO_MODE = 4;
	static final int STOPPED_MODE = 5;
	static final int PLAYING_MODE = 6;
	static final int END_MODE = 7;
	static final int EXITED_MODE = 8;
	static final int WAIT_MODE = 9;
	static final int SOLVE_MODE = 10;

	/**
	 * At most one timer thread: startTimer creates it only while this is null, and the thread sets
	 * it back to null when it exits.
	 */
	private static Thread timerrunning = null;
	/**
	 * Whole seconds played on the current stage. Resume paths rebuild starttime as now minus
	 * passtime*1000 so counting continues from the same value.
	 */
	static int passtime;
	public static long timeLong = 0L;
	static boolean stoppushed;
	/**
	 * Set by the UI thread to ask the timer thread to restart the clock. The thread clears it on
	 * its next 200 ms tick after setting starttime to now.
	 */
	static boolean timer_recount = false;
	static final Handler handler = new Handler();
	
	private static final String DB_NAME     = "kansei4.db";
	private static final int    DB_VERSION = 1;
    /**
     * Table used by every query; onCreate selects DBTable[0].
     */
    private static String DB_TABLE = "jikan";
    private static final String[] DBTable = {"jikan", 	"jikan1","jikan2",
		"jikan3","jikan4","jikan5"
};

    private static final String DATE_PATTERN = "yyyy.MM.dd HH:mm";
	public static DBHelper dbHelper;
	private static SQLiteDatabase db;

	/**
	 * NY and NX come from the puzzle header line. MM is the integer square root of NX, e.g. NX=9
	 * gives 3; tateyoko may swap NX and NY.
	 */
	public static int MM,NX,NY;
	static int message_line_color_made = 0xff88ff88;
	static int message_line_color_play = 0xffffff88;
	static int message_line_color_none = Color.WHITE;
	static int message_line_color_error = Color.RED;
	static int message_line_color_ok = 0xff88ddff;
	static int message_line_color = message_line_color_none;
	public static int deb=1;

	/**
	 * listh holds raw puzzle-list lines (code 1 of listread). listh2 holds their display labels
	 * with best times. listh3 and listh4 hold music names and raw-resource names (code 2).
	 */
	public static String[] listh = new String[100];
	public static String[] listh3 = new String[50];
	public static String[] listh4 = new String[100];
	
	public static int nomic = 0;
	public static int taikakuc = 0;
	/**
	 * Every grid table is SIZE by SIZE, indexed [x][y], so a puzzle's NX and NY must stay within
	 * 30.
	 */
	public static int SIZE = 30;
	public static int[][] ansTable = new int[SIZE][SIZE];
	public static int[][] probTable = new int[SIZE][SIZE];
	/**
	 * yoko and tate are filled from problem rows 9..16 and 18 onward when the header sets nomic to
	 * 1 or 2; aak takes the problem values when nomic is 2.
	 */
	public static int[][] yoko = new int[SIZE][SIZE];
	public static int[][] tate = new int[SIZE][SIZE];
	public static int[][] aak = new int[SIZE][SIZE];
	
	/**
	 * Seconds parsed from each list line's time columns by listread, or 99999 when the line has
	 * none.
	 */
	public static int[] kanseijikan = new int[100];
	/**
	 * stage is 1-based. stagemae is the stage whose progress setupEnv saves before switching; 0
	 * means nothing is loaded yet.
	 */
	public static int stage = 1;
	public static int stagemae = 0;
	
	public static int clicc = 0;
	public static int mondainmax = 0;
	public static int mondain = 1;
	public static int memoc = 0;
	public static int kyukeic = 0;
	public static int issumi = 0;
	public static int kogo = 0;
	public static int keypadc = 1;
	
	public static int typenum = 1;
	public static int bgmnum = 1;
	public static int bgmID;
	
	/**
	 * Prefix shared by puzzle asset names, progress file names and the syurui column of the record
	 * table.
	 */
	public static String typehead = "nurik";
	public static String listname = "nuriklst.txt";
	public static long starttime = 0L;
	protected final static int DIFFICULTY_CONTINUE = -1;
	public final static int DIFFICULTY_EASY = 0;
	public final static int DIFFICULTY_MEDIUM = 1;
	public final static int DIFFICULTY_HARD = 2;
	public final static int DIFFICULTY_HARD2 = 3;
	static AndnuriActivity mainact;

	public static final String KEY_DIFFICULTY = "org.example.nuriku.difficulty";
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu2, menu);
        return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the three menu items to the record dialog, the music picker and the clipboard copy.
        // Other items return false so the framework handles them.
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.settings2:
			recout();
            break;
        case R.id.settings3:
           musicselect();
            break;
        case R.id.settings4:
			reccopy();
            break;
            default:
                result = false;
                break;
        }
        return result;
    }
	
	/**
	 * Reopens the database, restores the run mode and clock, reloads saved type, stage and music
	 * index, and starts the music.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		// onPause closed the database; the helper opens it again.
		db = dbHelper.getWritableDatabase();
		// A game paused with the stop toggle stays paused.
		currentmode = check_stop.isChecked() ? STOPPED_MODE : PLAYING_MODE ;
		long currenttime = System.currentTimeMillis();
		// Back-dates starttime so the timer thread's next tick yields the same passtime, e.g.
		// passtime 75 gives starttime = now - 75000 and a first tick of 75.
		starttime = currenttime - passtime * 1000;
    	SharedPreferences pref =
    			getSharedPreferences("pref", Context.MODE_PRIVATE);
		int s0,s;
        // These values only update the static fields; the stage already on screen is not reloaded
        // here.
        s0 = pref.getInt("puzsyu", 1);
        s = pref.getInt("puzn", 1);
        System.out.println("puzsyu="+s0+" puzn="+s);
        typenum = s0;
        stage = s;
        s = pref.getInt("musicn", 1);
        System.out.println("musicn="+s);
        bgmnum = s;
        Log.d("suudoku", "onResume" + " typenum=" + typenum+" stage="+stage);
		// listh4 entries name raw resources; getIdentifier returns 0 when no resource has that
		// name.
		bgmID = getResources().getIdentifier(listh4[bgmnum], "raw", getPackageName());
		Music.play(this, bgmID);
	}
	
	/**
	 * Stops the music and the clock, persists type, stage and music index plus the board, and then
	 * closes the database.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		Log.d("suudoku", "onPause" + " typenum=" + typenum+" stage="+stage);
		Music.stop(this);
        currentmode = STOPPED_MODE ;
    	SharedPreferences pref =
    			getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putInt("puzsyu", typenum);
		e.putInt("puzn", stage);
		e.putInt("musicn", bgmnum);
		// commit writes the preferences synchronously before the board is saved.
		e.commit();
		// Saved before db.close, while all static state still describes the shown stage.
		DataOut(stage);
        // readDB3 and writeDB2 use this static handle, so they must not run until onResume reopens
        // it.
        db.close();
	}
	
	/**
	 * Copies the spinner's 0-based position into Data.level and returns it.
	 */
	static int getSelectedLevel() {
		Data.level = spinner_level.getSelectedItemPosition();
		return Data.level;
	}

	/**
	 * Chooses the stage from the intent, loads the puzzle list, binds the widgets and listeners,
	 * and loads the chosen stage.
	 */
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.v("suudoku", "OnCreat");
		// DIFFICULTY_CONTINUE restores type, stage and music from the preferences; any other value
		// starts at stage 1 with type diff+1.
		int diff = getIntent().getIntExtra(KEY_DIFFICULTY, DIFFICULTY_EASY);
		if (diff== DIFFICULTY_CONTINUE) {
	    	SharedPreferences pref =
	    			getSharedPreferences("pref", Context.MODE_PRIVATE);
			int s0,s;
	        s0 = pref.getInt("puzsyu", 1);
	        // Only types 1..4 are accepted from the preferences; anything else falls back to 1.
	        if (s0>0 && s0 <5) typenum = s0;
	        else typenum = 1;
	        s = pref.getInt("puzn", 1);
	        System.out.println("puzn="+s);
	        stage = s;
	        s = pref.getInt("musicn", 1);
	        System.out.println("musicn="+s);
	        bgmnum = s;
		}
		else {
			typenum = diff+1;
			stage = 1;
			bgmnum = 0;
	        bgmID = getResources().getIdentifier("game", "raw", getPackageName());
		}
		typenum = 1;
		// Maps the type number to the file prefix; with typenum set to 1 just above, this yields
		// nurik.
		if (typenum==1) typehead="nurik";
		else if  (typenum==2) typehead="sudox";
		else if  (typenum==3) typehead="sudoj";
		else if  (typenum==4) typehead="sudor";
		else typehead="nurik";
		// For example, prefix nurik gives the list asset nuriklst.txt.
		listname = typehead+"lst.txt";
		DB_TABLE = DBTable[0];
		Log.v("suudoku", "diff="+diff);
        setContentView(R.layout.main2);
		Log.v("suudoku", "OnCreat2");
        
        np = this;  
		// The database must be open before listhplus, because listhplus reads best times through
		// readDB3.
		dbHelper = new DBHelper(this);
		db = dbHelper.getWritableDatabase();
        // The thread starts before any stage loads, but it counts only once setupEnv sets
        // PLAYING_MODE.
        startTimer();
        memoc = 0;
  		stagemae = 0;
		boolean chk1 = true;
		if (chk1==true) {
			Log.v("suudoku", "listname="+listname + " stage2="+stage);
			Log.d("suudoku", "OnCreat2" + " typenum=" + typenum+" stage="+stage);
			try {
				// Code 1 fills listh, mondainmax, listh2 and kanseijikan; listhplus then appends
				// each stage's best time to listh2.
				InputStream in = getAssets().open(listname);
				listread(in,1);
				in.close();
				listhplus();
				bgmID = getResources().getIdentifier(listh4[bgmnum], "raw", getPackageName());
				} 
			catch (Exception e) {
				showToast("エラー　 setList。　Assets nuriklst.txtを読めないです。"); 
				System.out.println(" Assets nuriklst.txtを読めないです。"); 
				}
		}
		Log.v("suudoku", "stage2="+ stage);
        // The views must be bound before setupEnv runs, since it uses spinner_level and
        // check_memo.
        button_back = (Button)findViewById(R.id.button_back);
        button_clear = (Button)findViewById(R.id.button_clear);
        button_next = (Button)findViewById(R.id.button_next);
        button_pre = (Button)findViewById(R.id.button_pre);
        check_memo = (ToggleButton)findViewById(R.id.check_memo);
        check_stop = (ToggleButton)findViewById(R.id.check_stop);
        label_hint_count = (TextView)findViewById(R.id.label_hint_count);
        label_point = (TextView)findViewById(R.id.label_point);
        label_timer = (TextView)findViewById(R.id.label_timer);
        space_center = (Space)findViewById(R.id.space_center);
        spinner_level = (Spinner)findViewById(R.id.spinner_level);
		// The spinner stays hidden but still tracks the current stage through setSelection in
		// setupEnv.
		spinner_level.setVisibility(View.GONE);
		message_line = (LinearLayout)findViewById(R.id.message_line);
        
        // Undo: drops the last recorded move from the board history and posts a redraw.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	space_center.history.pop();
            	handler.post(notifyFinishedRedraw);
            }
        });

        
        // After confirmation, clears entered cells, resets the display matrix, restarts the clock
        // through timer_recount, resets the fill count and empties the undo history.
        button_clear.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	AlertDialog.Builder alert = new AlertDialog.Builder(np);
            	alert.setTitle(R.string.dialog_clear_title); 
            	alert.setMessage(R.string.dialog_clear_mes);
            	alert.setPositiveButton(R.string.dialog_clear_yes,
            			new DialogInterface.OnClickListener() {
            				@Override
							public void onClick(DialogInterface dialog, int which) {
            					Toast.makeText(np, R.string.dialog_clear_mesyes, Toast.LENGTH_LONG).show();
            					space_center.clearEnter();
            					space_center.matrixsyokika();
            					timer_recount = true;
            					Data.initFillCount();
            					space_center.history.clean();
            				}
            			});
            	alert.setNegativeButton(R.string.dialog_clear_no,
            			new DialogInterface.OnClickListener() {
            				@Override
							public void onClick(DialogInterface dialog, int which) {
            					Toast.makeText(np, R.string.dialog_clear_mesno, Toast.LENGTH_LONG).show();
            				}
            			});
            	alert.show();
            }
        });
        // Next and previous wrap around the list inside setupEnv (codes 1 and 2).
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				setupEnv(1);
				handler.post(notifyHintCountUpdate);
            }
        });
        
        button_pre.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				setupEnv(2);
				handler.post(notifyHintCountUpdate);
            }
        });
		
        
        // The memo toggle drives zoom here. Each change advances zoomc by one, wrapping from 5 to
        // 0, and the toggle shows checked only at step 0.
        check_memo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	Log.d("NP", "CheckChanged"+" space_center="+space_center);
            	zoomc += 1;
            	if (zoomc>5) zoomc=0;
            	space_center.matrixchan(zoomc,1.5f);
           		if (zoomc==0) check_memo.setChecked(true);
            	else check_memo.setChecked(false);
            	Log.v("suudoku3","zoomc="+zoomc+" memoc="+memoc);
            	space_center.invalidate();
            }
        });
        
        // kyukeic flips between 1 (paused) and 0 (playing). On resume, starttime is rebuilt from
        // passtime so the paused span is not counted.
        check_stop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	Log.d("NP", "CheckChanged"+" space_center="+space_center);
           		kyukeic = 1 - kyukeic;
            	if (kyukeic==1) {
            		currentmode = STOPPED_MODE;
            	}
            	else {
            		currentmode = PLAYING_MODE;
            		handler.post(notifyMessageLineUpdate);
            		long currenttime = System.currentTimeMillis();
            		starttime = currenttime - passtime * 1000;
            	}
            }
        });
        
        // Position p loads stage p+1 through a negative argument, e.g. position 4 calls
        // setupEnv(-5) and loads stage 5.
        spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		Spinner spinner = (Spinner) parent;
            	int num = spinner.getSelectedItemPosition()+1;
				setupEnv(-num);
            }
            @Override
			public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        // For any start other than continue, a picker lists the stages with best times; item which
        // loads stage which+1.
        if (diff>-1) {
            m_Dlg = new AlertDialog.Builder(this)
        	.setIcon(R.drawable.icon)
            .setTitle(R.string.new_game_select)
            .setItems(listh2, new DialogInterface.OnClickListener(){
                @Override
				public void onClick(DialogInterface dialoginterface, int which) {
                	Log.v("suudoku", "which="+(which+1));
					stage = which+1;
					spinnerset2();
					setupEnv(0);
					Log.v("suudoku", "OnCreat3" + " typenum=" + typenum+" stage9="+stage);
                }
            })
    		.create();
    		m_Dlg.show();
        }
        // The current stage loads right away; a choice in the picker loads over it.
        spinnerset2();
        setupEnv(0);
		Log.v("suudoku", "OnCreat4" + " typenum=" + typenum+" stage9="+stage);

    	// Saving type and stage here lets a later continue start where this run began.
    	SharedPreferences pref =
    			getSharedPreferences("pref", Context.MODE_PRIVATE);
    	SharedPreferences.Editor e = pref.edit();
    	e.putInt("puzsyu", typenum);
    	e.putInt("puzn", stage);
		e.commit();

    }
    
    /**
     * Stage picker dialog built in onCreate.
     */
    private AlertDialog m_Dlg = null;
    
    /**
     * Lists listh3 names; choosing index which stores bgmnum, which onPause persists, and plays
     * resource listh4[which] at once.
     */
    private void musicselect() {
            new AlertDialog.Builder(this)
        	.setIcon(R.drawable.icon)
            .setTitle(R.string.bgm_select)
            .setItems(listh3, new DialogInterface.OnClickListener(){
                @Override
				public void onClick(DialogInterface dialoginterface, int which) {
                	Log.v("suudoku", "which="+(which+1));
                    bgmnum = which;
                	bgmID = getResources().getIdentifier(listh4[which], "raw", getPackageName());
                	Music.play(np, bgmID);
                	Log.v("suudoku", "musicselect bgmnum="+bgmnum + "bgmID="+bgmID);
                }
            })
    		.create().show();
    }

    
    
    private void showAlertDialog() {
        new AlertDialog.Builder(this)
            .setTitle("お知らせ")
            .setMessage("私はアラートダイアログです。")
            .setPositiveButton("閉じる", null)
            .show();
    }

    private void showToast(String mes) {
        Toast.makeText(this, mes, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Rebuilds the spinner with one entry per puzzle. listhplus runs first so each label carries
     * the current best time.
     */
    private void spinnerset2() {
		Spinner spinner = spinner_level;
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		listhplus();
    	for (int y=0; y<mondainmax; y++) {
    		adapter.add(listh2[y]);
    	}
        spinner.setAdapter(adapter);
    }
    
    /**
     * Collects the hyoji column of every row in the current table, ordered by num, and shows them
     * in one dialog.
     */
    private void spinnerset() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		Cursor c   = db.query(DB_TABLE, new String[] { "id", "syurui",  "num", "nengapi", "syoyotime", "hyoji" },
				null,null, null, null, "num asc", null);
		c.moveToFirst();
		int syoritime;
		String w1,w2;
		w2 = "";
		do {
			w1 = "";
			syoritime = c.getInt(4);
			w1 = c.getString(5) + System.getProperty("line.separator");
			w2 = w2 + w1;
			
		} while (c.moveToNext());
		c.close();
		
		showDialog(this, "完成記録", w2);
    }
    
    /**
     * The thread wakes every 200 ms. In PLAYING_MODE with Data.finished false, it computes whole
     * seconds since starttime and posts a label update only when that number changes, so the label
     * changes about once a second.
     */
    private void startTimer() {
    	if (timerrunning==null) {
    		timerrunning = new Thread () {
    			@Override
			public void run() {
    				starttime = 0;
    				while (currentmode != EXITED_MODE) {
    					try {
    						Thread.sleep(200);
    					} catch (Exception e) {}
    					// Restart request: elapsed time counts from zero again from this tick.
    					if (timer_recount==true) {
    						starttime = System.currentTimeMillis();
    						timer_recount = false;
    					}
    					if (currentmode == PLAYING_MODE) {
    						if ( !Data.finished) {
    							long currenttime = System.currentTimeMillis();
    							// For example, starttime 10,500 ms before now gives pass 10 after
    							// integer division.
    							int pass = (int) ((currenttime  - starttime) / 1000);
    							if (pass!=passtime) {
    								passtime = pass;
									if (deb == 1) System.out.println(" run" + " starttime="
											+starttime/1000 + "  passtime=" + passtime);
    								handler.post(notifyLabelTimerUpdate);
    							}
    						}
    					
    					}
    				}
    				timerrunning = null;
    			}
    		};
    		timerrunning.start();
    	}
    }

	/**
	 * Data.checkFinish sets Data.finished, which also stops the timer thread from counting.
	 */
	public void check() {
		Data.checkFinish();
		if (Data.finished) {
		}
	}
	
	/**
	 * Reads the list from the app's private file, parsing it only while AndnuriActivity.Only1 is
	 * not 1, and then sets that flag.
	 */
	private void setList() {
		try {
			FileInputStream in;
			in = openFileInput(listname);
			if (AndnuriActivity.Only1!=1) {
				listread(in,1);
				AndnuriActivity.Only1 = 1;
			}
			in.close();
			} 
		catch (Exception e) {showToast("エラー　 setList。　nuriklst.txtを読めないです。"); 
			System.out.println(" nuriklst.txtを読めないです。"); }
	}

	/**
	 * Loads stage into probTable and Data's board, marks hints, restores saved progress, clears
	 * undo history and shows any recorded time.
	 */
	private void setFile() {
		String fnwork;
		if (deb==1) System.out.println(" setFile。　nurik001.txtを読む。");
		// Pads the stage to three digits: stage 7 gives nurik007.txt, 42 gives nurik042.txt, 123
		// gives nurik123.txt.
		if (stage<10) fnwork = typehead+"00"+stage+".txt";
		else if (stage<100) fnwork = typehead+"0"+stage+".txt";
		else fnwork = typehead+stage+".txt";
		try {
			InputStream in;
			in = getAssets().open(fnwork);
			Data.clearBoard();
			loadData(in);
			// Every nonzero problem cell becomes a hint, which DataIn never overwrites.
			for (int x=0; x<NX; ++x) {
				for (int y=0; y<NY; ++y) {
					Data.hint[x][y] = false;
					Data.board[x][y] = probTable[x][y];
					if (Data.board[x][y]>0) Data.hint[x][y] = true;
				}
			}
			Data.setupHintCount();
			handler.post(notifyHintCountUpdate);
			// Must follow the hint marking, since DataIn skips hint cells when restoring the
			// board.
			DataIn(stage);
			space_center.history.clean();
			int timew;
			// A stage with a stored best time shows that time. Only passtime changes here;
			// starttime keeps the value DataIn gave it.
			timew = readDB3(stage);
			if (timew>0) {
				passtime = timew;
				handler.post(notifyLabelTimerUpdate);
			}
		} catch (Exception e) {
			showToast("エラー　 setFile。　"+fnwork+"を読めない。");
			if (deb==1) System.out.println("エラー　 setFile。　"+fnwork+"を読めない。");
		}
	}

	/**
	 * zogen 1 goes to the next stage, 2 to the previous one, -n jumps to stage n, and 0 reloads
	 * the current stage. Progress of the previously loaded stage is saved first.
	 */
	private void setupEnv(int zogen) {
		if (stagemae>0) DataOut(stagemae);
		if (zogen==1) {
			stage++;
			// Wraps around: past mondainmax goes back to 1, and below 1 goes to mondainmax.
			if (stage>mondainmax) stage=1;
		}
		if (zogen==2) {
			stage--;
			if (stage<1) stage=mondainmax;
		}
		if (zogen<0) {
			stage = -zogen;
		}
		stagemae = stage;
		// Spinner positions are 0-based, so stage 5 selects position 4.
		spinner_level.setSelection(stage-1);
		setFile();
		Data.initFillCount();
		label_mode_string = "問題NO.=" + stage;
		handler.post(notifyLabelModeUpdate);
		// Reaching this point means the stage is loaded; from here the timer thread counts, memo
		// and zoom reset, and redraw and colour updates are posted.
		currentmode = PLAYING_MODE;
		check_memo.setChecked(false);
		memoc = 0;
		zoomc = 1;
		message_line_color = message_line_color_play;
		handler.post(notifyFinishedRedraw);
		handler.post(notifyMessageLineUpdate);
	}
	
	/**
	 * Stores a time only when no record exists (readDB3 gives 0) or passtime ties or beats it. For
	 * example, stage 7 at 3725 s gives jikan 1, fun 2, byo 5 and text "007   1:02:05 " followed by
	 * the date.
	 */
	public static void setrec() {
		String recstr;
		int syoritime,timew;
		timew = readDB3(stage);
		if (timew <=0 || passtime<=timew) {
			Date date1 = Calendar.getInstance().getTime();
			String strDate1 = _date2string(date1);
			syoritime = passtime;
			int jikan = syoritime/3600;
			int fun = (syoritime-3600*jikan)/60;
			int byo = syoritime-3600*jikan - 60*fun;
			recstr = (String.format("%03d %3d:%02d:%02d %s",stage,jikan,fun,byo,strDate1));
			System.out.println(strDate1);
			try {
				writeDB2(stage, passtime, strDate1, recstr);
			} catch (Exception e) { e.printStackTrace(); }
		}
	}

	/**
	 * For entry k, looks up stage k+1's best time; a stage with no record keeps just its list text
	 * and a trailing space.
	 */
	private void listhplus() {
		String ws;
		int byo;
		for (int k=0; k<mondainmax; k++) {
			byo = readDB3(k+1);
			ws="";
			if (byo>0) ws = _second2string(byo);
			listh2[k] = listh[k] + " " + ws;
		}
	}

	
	/**
	 * Reads the whole stream into one string and consumes it line by line. Lines starting with #
	 * are skipped. Code 2 splits a line into a display name and a resource name; other codes store
	 * the line in listh and, after parsing, set mondainmax and the parsed times.
	 */
	public static void listread(InputStream in, int code) {
        String  drawSt  = "";
		int n = 0;
        InputStreamReader reader = null;
 
        // Code 2 blanks all 50 music names before parsing.
        if (code==2) {
        	for (int k=0;k<50;k++) {listh3[k]="";}
        }
        try {
                reader = new InputStreamReader(in);
                char[] readChar = new char[1024];
                StringBuffer readStBuffer = new StringBuffer();
                while ( true ){
                        int readLength = reader.read(readChar,0,readChar.length);
                        if ( readLength <= -1 ){
                                break;
                        }
                        readStBuffer.append( new String(readChar,0,readLength) );
                }
                drawSt = readStBuffer.toString();
        } catch ( IOException ie ){
                ie.printStackTrace();
        } finally {
                try {
                        if ( reader != null ){
                                reader.close();
                        }
                } catch ( Exception e ){
                        e.printStackTrace();
                }
        }

        if (deb==1) System.out.println("  drawSt get" );
		String works, works1, works2, works3; 
        try {
		while (true) {
			int restc = drawSt.length()-2;
			works = myreadline( drawSt);
			// An empty line, including one from two line breaks in a row, ends the list.
			if (works.length()<1) break;
			works1 = "#";
			works2 = works.substring(0,1);
			if (works2.equals(works1)==false) {
				if (code==2) {
					works1 = works;
					works2 = myToken(works1);
					restc = works2.length();
					// The first token is cut off the front by its length, leaving the rest of the
					// line for the second token.
					works3 = works1.substring(restc+0,works1.length());
					works1 = works3;
					listh3[n] = works2.trim();
					works2 = myToken(works1).trim();
					// Drops the last four characters of the second token, keeping the rest as the
					// resource name.
					works1 = works2.substring(0,works2.length()-4);
					listh4[n] = works1;
					Log.v("suudoku2", "listh3="+listh3[n]+" listh4="+listh4[n]);
				}
				else listh[n] = works;
				n++;
				if (deb==1) System.out.println("n="+n + " works="+works);
			}
			// Each step skips the line plus two characters, so lines need two-character endings. A
			// last line without an ending throws here, and the empty catch ends the loop.
			drawSt = drawSt.substring(works.length()+2, drawSt.length());
		}
        } catch ( Exception ie ) {} 
        if (code==2) return;
        // n counts stored non-comment lines; entries beyond listh's 100 slots throw inside the
        // loop and end parsing.
        mondainmax = n;
        int byow;
        listh2 = new String[mondainmax];
		if (deb==1) System.out.println("mondainmax="+mondainmax);
        int ichi;
       ichi = 28;
        for (int k=0; k<mondainmax; k++) {
        	byow = 99999;
        	try {
        		// Lines shorter than 20 characters have no time. Lines too short for column 37
        		// throw and also keep 99999 through the catch.
        		if (listh[k].length()<20) {
            		byow = 99999;
        		}
        		else {
        			// completion time stored as H:M:S starting at column 28
        			works = listh[k].substring(ichi,31);
    				works1 = listh[k].substring(32,34);
    				works2 = listh[k].substring(35,37);
        			byow = Integer.valueOf(works)*3600 + Integer.valueOf(works1)*60 + Integer.valueOf(works2);
        			
        		}
    			kanseijikan[k] = byow;

        	} catch (Exception e) {
        		kanseijikan[k] = byow;
        	}
        }
	}
	
	/**
	 * Returns the text before the first CR or LF, the whole string if there is none, and "" when
	 * the string starts with a line break.
	 */
	public static String myreadline(String mojiin) {
		StringBuffer buf = new StringBuffer();
		int idx;
		for(idx=0; idx < mojiin.length(); idx++){
			if(mojiin.charAt(idx)=='\r' || mojiin.charAt(idx)=='\n') return buf.toString();
			buf.append(mojiin.charAt(idx));
		}
		return buf.toString();
	}

	/**
	 * Leading spaces, tabs and CRs are kept in the result, and the first token follows them, e.g.
	 * "  12 34" gives "  12". Callers trim the result and cut its length off the front of the
	 * line. LF is not a separator.
	 */
	public static String myToken(String mojiin) {
		int chk = 0;
		StringBuffer buf = new StringBuffer();
		int idx;
		for(idx=0; idx < mojiin.length(); idx++){
			char ch1 = mojiin.charAt(idx);
			if (chk==1 && (ch1==' ' || ch1=='\t' || ch1=='\r')) return buf.toString();
			if (ch1==' ' || ch1=='\t' || ch1=='\r') ;
			else chk=1;
			buf.append(ch1);
		}
		return buf.toString();
	}

	/**
	 * A line starting with n is a header: its seventh character sets nomic or taikakuc, and the
	 * next line gives NX and NY. An answer token switches to answer rows and an end token stops.
	 * Every other token fills column x of row y, with - meaning 0.
	 */
	void loadData(InputStream in) {
        String  drawSt  = "";
        InputStreamReader reader = null;
        try {
                reader = new InputStreamReader(in);
                char[] readChar = new char[2048];
                StringBuffer  readStBuffer = new StringBuffer();
                while ( true ){
                        int readLength = reader.read(readChar,0,readChar.length);
                        if ( readLength <= -1 ){
                                break;
                        }
                        readStBuffer.append( new String(readChar,0,readLength) );
                		System.out.println( "      1");
                }
                drawSt = readStBuffer.toString();
        		System.out.println( "      2");
        		System.out.println( drawSt);
        } catch ( IOException ie ){
                ie.printStackTrace();
        } finally {
                try {
                        if ( reader != null ){
                                reader.close();
                                in.close();
                        }
                } catch ( Exception e ){
                        e.printStackTrace();
                }
        }
        
		String works, works1, works2, works3, works4; 
		int x,y;
		int m2;
		boolean isproblem = false;
        boolean isanswer = false;
        y = 0;
    try {
		lines:
		while (true) {
			int restc = drawSt.length()-2;
			works = myreadline( drawSt);
			if (works==null) break;
			// Lines are consumed before they are parsed. An empty line makes charAt(0) throw into
			// the outer catch, which stops parsing there.
			drawSt = drawSt.substring(works.length()+2, drawSt.length());
			if ('#' != works.charAt(0)) {
				works1 = works;
				x = 0;
                m2 = 0;
            try {
                while(true) {
                	works2 = myToken(works1);
			    	if (works2.length()<1) break;
                	m2++;
                	works4 = works2.trim();
                	restc = works2.length();
                	works3 = works1.substring(restc+0,works1.length());
                	works1 = works3;
                    // The check uses the line's first character, so a header is caught on its
                    // first token. It consumes the size line itself and restarts the row count for
                    // the problem.
                    if ('n' == works.charAt(0)) {
		                isproblem = true;
		                y = 0;
		                nomic = 0;
                        taikakuc = 0;
		                if ('m'==works.charAt(6)) nomic = 1;
		                if ('k'==works.charAt(6)) nomic = 2;
		                if ('t'==works.charAt(6))  taikakuc = 1;
		                works = myreadline( drawSt);
		        		drawSt = drawSt.substring(works.length()+2, drawSt.length());
            			works1 = works;
        				works2 = myToken(works1);
        		    	restc = works2.length();
        		    	works3 = works1.substring(restc+0,works1.length());
        		    	works1 = works3;
		                NX = Integer.valueOf(works2.trim());
		                works2 = myToken(works1).trim();
		                NY = Integer.valueOf(works2.trim());
		                MM = (int)(Math.sqrt(NX));
		                continue lines;
                    }
                	else if  (works4.equals("answer")) {
		                isproblem = false;
		                isanswer = true;
		                y = 0;
	                    continue lines;
                    }
		            else if (works4.equals("end")) break lines;
	                else {
		                int v;
		                if (works4.equals("-")) v = 0;
		                else v = Integer.valueOf(works4);
		                if (isproblem) {
		                	// Problem rows beyond NY are not stored in probTable, but with nomic
		                	// set they still feed yoko (rows 9..16) and tate (rows 18 onward).
		                	if (y<NY) {
				                if (nomic==2) {
				                	probTable[x][y] = 0;
				                	aak[x][y] = v;
				                }
				                else probTable[x][y] = v;
		                	}
			                if (nomic>=1) {
			                	if (y>8&&y<17) yoko[x][y-9] = v;
			                	if (y>17) tate[x][y-18] = v;
				            }
			            }
		                if (isanswer) ansTable[x][y] = v;
		                x++;
                    }
                }
            } catch ( Exception ie ) {}            	
				y++;
			}
		}
	} catch ( Exception ie ) {} 
        // The display matrix is reset after parsing, and then a grid wider than tall is turned to
        // portrait.
        space_center.matrixsyokika();
   		tateyoko();
		
	}

    /**
     * Runs only when NY < NX. It turns probTable and ansTable a quarter turn, sending cell (j,i)
     * to (i, NX-1-j), and swaps NX and NY. For example, with NX=10 and NY=6, (0,0) goes to (0,9)
     * and (9,5) goes to (5,0).
     */
    public void tateyoko() {
		int NXw,NYw;
		int[][] rotatedProb = new int[SIZE][SIZE];
		int[][] rotatedAns = new int[SIZE][SIZE];
    	if (NY<NX) {
    		NXw = NY;
    		NYw = NX;
    	}
    	else return;
        int i,j;
        try {
        for (j=0; j<NX; j++) {
            for (i=0; i<NY; i++) {
            	rotatedProb[i][NX-j-1] = probTable[j][i];
            	rotatedAns[i][NX-j-1] = ansTable[j][i];
            }
        }
		NX = NXw;
		NY = NYw;
        for (j=0; j<NX; j++) {
            for (i=0; i<NY; i++) {
            	probTable[j][i] = rotatedProb[j][i];
            	ansTable[j][i] = rotatedAns[j][i];
            }
        }        	
        } catch (Exception e) {
        System.out.println(e.toString());	
  		showToast("エラー　 tateyoko。　" );
  		Log.v("suudoku2", "エラー3　 tateyoko。　" );
        }

	}
	
	/**
	 * Writes each of the mondainmax list lines, ending with LF, to the private file nuriklst.txt,
	 * replacing its contents.
	 */
	public void ListOut(){
		String kaigyo = "\n";
		String rsname = "nuriklst.txt";
		int x;
		try {
			OutputStream out = openFileOutput(rsname, Context.MODE_PRIVATE);
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));

			for (x=0; x<mondainmax; x++){ 
				writer.append(listh[x]);
				writer.append(kaigyo);
			}
			writer.close();
			} catch (Exception e) {
	            System.out.println(e.toString());	
		  		showToast("エラー　 ListOut。　"+rsname+"に書けない。" );
			}
	}
	
	/**
	 * File k_ plus prefix plus stage, e.g. k_nurik12, with one value per line. It holds NX*NY
	 * board values (x outer), then NX*NY*2 memo values, then passtime, issumi and memoc. DataIn
	 * reads this exact order.
	 */
	public void DataOut(int stage){
		String kaigyo = "\n";
		String rsname;
		rsname = "k_"+typehead+stage;
		int x,y,k;
		try {
			OutputStream out = openFileOutput(rsname, Context.MODE_PRIVATE);
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			for (x=0; x<NX; x++){ 
				for (y=0; y<NY; y++){ 
					writer.append(String.valueOf(Data.board[x][y]));
					writer.append(kaigyo);
				}
			}
			for (x=0; x<NX; x++){ 
				for (y=0; y<NY; y++){ 
					for (k=0; k<2; k++){ 
						writer.append(String.valueOf(Data.boardmemo[x][y][k]));
						writer.append(kaigyo);
				}
				}
			}
			System.out.println("Dataout" + "  stage="+ stage + " passtime="+ passtime + " issumi="+ issumi + " memoc="+ memoc);
			writer.append(String.valueOf(passtime));
			writer.append(kaigyo);
			writer.append(String.valueOf(issumi));
			writer.append(kaigyo);
			writer.append(String.valueOf(memoc));
			writer.append(kaigyo);
			writer.close();
			} catch (Exception e) {
	            System.out.println(e.toString());	
		  		showToast("エラー　 DataOut。　"+rsname+"に書けない。" );
			}
	}
	
	/**
	 * Defaults are set first so a missing or short file still leaves a running clock. Hint cells
	 * keep their puzzle values. On any failure, values already read stay and timer_recount
	 * restarts the clock from zero.
	 */
	public void DataIn(int stage){
		String rsname;
		rsname = "k_"+typehead+stage;
		int x,y,k;
		String s;
		issumi=0;
		memoc=0;
		starttime= System.currentTimeMillis();
		try {
	        InputStream in = openFileInput(rsname);
	        	BufferedReader reader = new BufferedReader(
	        			new InputStreamReader(in, "UTF-8"));
			for (x=0; x<NX; x++){ 
				for (y=0; y<NY; y++){ 
					s = reader.readLine();
					if (Data.hint[x][y]!=true) Data.board[x][y]=Integer.valueOf(s);
				}
			}
			for (x=0; x<NX; x++){ 
				for (y=0; y<NY; y++){ 
					for (k=0; k<2; k++){ 
						s = reader.readLine();
						Data.boardmemo[x][y][k] = Integer.valueOf(s);
				}
				}
			}
			s = reader.readLine();
			int passtimew  = Integer.valueOf(s);
			long currenttime = System.currentTimeMillis();
			// Back-dates starttime by the saved seconds so the timer thread resumes from them.
			starttime = currenttime - passtimew * 1000;
    		passtime = passtimew;
			s = reader.readLine();
			issumi = Integer.valueOf(s);
			s = reader.readLine();
			memoc = Integer.valueOf(s);
	    	System.out.println("DataIn" + "  stage="+ stage + " passtime="+ passtimew + " issumi="+ issumi + " memoc="+ memoc);
			reader.close();
		} catch (Exception e) {
	            System.out.println(e.toString());	
				timer_recount = true;
		}
	}
	
	
	private static String _date2string(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        return sdf.format(date);
    }
	/**
	 * Returns null when the text does not match DATE_PATTERN.
	 */
	private static Date _string2date(String value) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        Date date = null;
        try {
            date = sdf.parse(value);
        } catch (Exception e) {
        }
        return date;
    }
	/**
	 * Anything below 1 gives "000:00:00"; otherwise hours are padded to width 3, e.g. 3725 gives "
	 * 1:02:05".
	 */
	private static String _second2string(int passtime) {
		int syoritime;
		String recstr = "";
        int jikan,fun,byo;
        if (passtime<1) {recstr="000:00:00";}
        else {
            syoritime = passtime; 
    	    jikan = syoritime/3600;
    	    fun = (syoritime-3600*jikan)/60;
    	    byo = syoritime-3600*jikan - 60*fun;
            recstr = String.format("%3d:%02d:%02d",jikan,fun,byo);
        }
        return recstr;
    }

	/**
	 * Inserts one row with the given id and info values into the current table.
	 */
	public void writeDB(String id, String info) throws Exception{
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("info", info);
        db.insert(DB_TABLE, "", values);
    }
	/**
	 * First updates the row matching num and syurui. If no row matched, it inserts a new one. If
	 * the update throws, it tries the insert once and logs a second failure.
	 */
	public static void writeDB2(int num, int passtime, String nengapi, String hyoji) throws Exception{
        ContentValues values = new ContentValues();
        values.put("syurui", typehead);
        values.put("num", num);
        values.put("nengapi", nengapi);
        values.put("syoyotime", passtime);
        values.put("hyoji", hyoji);
        String nums = String.valueOf(num);
        try {
	        int colNum;
	        colNum = db.update(DB_TABLE, values, "num=? and syurui=?", new String[] { nums ,typehead});
	        if (colNum!=0) return;
        }
        catch (Exception e){
            System.out.println(e.toString());	
            try {
            	db.insert(DB_TABLE, "", values);}
            catch (Exception e2){Log.v("suudoku2", e2.toString());}
            return;
        }
        db.insert(DB_TABLE, "", values);
	}
	
	/**
	 * Returns the info column of the row with id '0', and throws when there is none.
	 */
	public String readDB() throws Exception{
        Cursor c = db.query(DB_TABLE, new String[] { "id", "info" }, "id='0'", null, null, null, null);
        if (c.getCount()==0) throw new Exception();
        c.moveToFirst();
        String str = c.getString(1);
        c.close();
        return str;
	}
	
	/**
	 * Scans rows with this num for one whose syurui equals typehead and returns its syoyotime. It
	 * returns 0 when there is no such row or the query fails, so callers treat 0 as no record.
	 */
	public static int readDB3(int num){
		int syoritime2;
		String w1; 
		String w3 = typehead;
		String w4;
		syoritime2 = 0;
		try {
			Cursor c = db.query(DB_TABLE, new String[] { "id", "syurui",  "num", "nengapi", "syoyotime", "hyoji" },
					"num="+num,null, null, null, null, null);
			if (c.getCount()!=0)
			{
				c.moveToFirst();
				do{
					w4 = c.getString(1);
					w1 = c.getString(5) + System.getProperty("line.separator");
					Log.v("suudoku2", "rec="+w4+" "+w1);
					if (w4.equals(w3)) {
						syoritime2 = c.getInt(4);
						break;
					}
				} while (c.moveToNext());
				c.close();
				return syoritime2;
			}
			c.close();
		} catch (Exception e){
			Log.v("suudoku2", e.toString());
			syoritime2 = 0;
		}
		return syoritime2;
	}
	
    /**
     * Builds the same record list as recout, with a Japanese or English header by default locale,
     * and puts it on the clipboard; with no records it shows a toast instead.
     */
    private void reccopy() {
		String w1,w2,hyoji,sytyp="";
		String w5;
        try {
         	Log.v("suudoku2", "typehead="+typehead);
          	Cursor c = db.query(DB_TABLE, new String[] { "id", "syurui", "num", "nengapi", "syoyotime", "hyoji" },
      			"syurui=?", new String[] { typehead },
      			null, null, "num asc", null);
          				
      	if (c.getCount()==0) {
      			c.close();
      	        String mes = getString(R.string.mes_recno);
             	showToast(mes);	            	
      	}
      	else {
      			c.moveToFirst();
      			w2 = "";
      			if (java.util.Locale.JAPAN.equals(java.util.Locale.getDefault())) {
      		        w5 = "完成記録(時間)\n NO.   (H:M:S)     年月日　   時刻";
                }
      			else {
      		        w5 = "Recorded Times\n NO.   (H:M:S)     date　     time";
                }
      			do {
      				sytyp = c.getString(1);
      				hyoji = c.getString(5);
      				w1 = hyoji + System.getProperty("line.separator");
      				Log.v("suudoku2", "recout="+sytyp+" "+w1);
      				if (sytyp.equals(typehead)) w2 = w2 + w1;
      			} while (c.moveToNext());
      			c.close();
      			w5 = w5 + System.getProperty("line.separator") + w2; 
                  ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                  cm.setText(w5);
                  showToast("Copy OK. Do Paste!");
      	}
          } catch (Exception e){Log.v("suudoku2", e.toString());}
    }

	
	/**
	 * Shows the current type's records, ordered by num, in a dialog, with the header chosen by
	 * whether the default locale is Japan. With no records it shows a toast.
	 */
	private void recout() {
		String w1,w2,hyoji,sytyp="";
        try {
        	Log.v("suudoku2", "typehead="+typehead);
         	Cursor c = db.query(DB_TABLE, new String[] { "id", "syurui", "num", "nengapi", "syoyotime", "hyoji" },
     			"syurui=?", new String[] { typehead },
     			null, null, "num asc", null);
         				
     	if (c.getCount()==0) {
     			c.close();
     	        String mes = getString(R.string.mes_recno);
            	showToast(mes);	            	
     	}
     	else {
     			c.moveToFirst();
     			w2 = "";
     			do {
     				sytyp = c.getString(1);
      				hyoji = c.getString(5);
     				w1 = hyoji + System.getProperty("line.separator");
     				Log.v("suudoku2", "recout="+sytyp+" "+w1);
     				if (sytyp.equals(typehead)) w2 = w2 + w1;
     			} while (c.moveToNext());
     			c.close();
     			if (java.util.Locale.JAPAN.equals(java.util.Locale.getDefault())) {
     				showDialog(this, "完成記録(時間)\n NO.   (H:M:S)     年月日　   時刻", w2);
     				}
     			else	showDialog(this, "Recorded Times\n NO.   (H:M:S)     date　     time", w2);
     	}
         } catch (Exception e){Log.v("suudoku2", e.toString());}
	}

	/**
	 * When the current table has no rows for this type, or that query throws, it copies this
	 * type's rows from the jikan table into the current table.
	 */
	private void dbtablechk() {
        try {
        	Log.v("suudoku2", "dbtablechk typehead="+typehead);
         	Cursor c1 = db.query(DB_TABLE, new String[] { "id", "syurui", "num", "nengapi", "syoyotime", "hyoji" },
     			"syurui="+typehead, null,
     			null, null, null, null);
     	if (c1.getCount()==0) {
     			c1.close();
         		Cursor c = db.query("jikan",
         				new String[] { "id", "syurui", "num", "nengapi", "syoyotime", "hyoji" },
         				"syurui="+typehead, null,
         				null, null, null, null);
         		if (c.getCount()!=0)
         		{
         			c.moveToFirst();
         			ContentValues values = new ContentValues();
         			do {
         				values.put("id", c.getInt(0));
         				values.put("syurui", c.getString(1));
         				values.put("num", c.getInt(2));
         				values.put("nengapi", c.getString(3));
         				values.put("syoyotime", c.getInt(4));
         				values.put("hyoji", c.getString(5));
        		        db.insert(DB_TABLE, "", values);
         				Log.v("suudoku2", "hyoji="+c.getString(5));
         			} while (c.moveToNext()); 
         			c.close();
         		}
         } else return;
         } catch (Exception e){
            Log.v("suudoku2", e.toString());
             try {
         		Cursor c  = db.query("jikan",
         				new String[] { "id", "syurui", "num", "nengapi", "syoyotime", "hyoji" },
         				"syurui="+typehead, null,
         				null, null, null, null);
		         		if (c.getCount()!=0)
		         		{
		         			c.moveToFirst();
		         			ContentValues values = new ContentValues();
		         			do {
		         				values.put("id", c.getInt(0));
		         				values.put("syurui", c.getString(1));
		         				values.put("num", c.getInt(2));
		         				values.put("nengapi", c.getString(3));
		         				values.put("syoyotime", c.getInt(4));
		         				values.put("hyoji", c.getString(5));
				        		db.insert(DB_TABLE, "", values);
		         				Log.v("suudoku2", "hyoji="+c.getString(5));
		         			} while (c.moveToNext()); 
		         			c.close();
		         		}
             } catch (Exception e2){
                Log.v("suudoku2", e2.toString());
             }
        }
	}

    /**
     * Shows title and text with one OK button, which sets RESULT_OK on the given activity.
     */
    private void showDialog(Activity activity, String title, String text){
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);

        ad.setTitle(title);
        ad.setMessage(text);

        ad.setPositiveButton("OK",
        new DialogInterface.OnClickListener(){    
            @Override
            public void onClick(DialogInterface dialog,int whichButton){ 
                activity.setResult(RESULT_OK);
            }
        });
        ad.create();
        ad.show();
    }

    /**
     * Creates the record table when the database file is first made, naming it from DB_TABLE as it
     * is at that moment.
     */
    private class DBHelper extends SQLiteOpenHelper{
        public DBHelper(Context context){
            super(context, DB_NAME, null, DB_VERSION);
        }
        @Override
		public void onCreate(SQLiteDatabase db){
            db.execSQL("create table if not exists " + DB_TABLE + "("
                       + "id int primary key,"
                       + "syurui text,"
                       + "num int,"
                       + "nengapi text,"
                       + "syoyotime int,"
                       + "hyoji text)");
        }
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
            db.execSQL("drop talbe if exists " + DB_TABLE);
            onCreate(db);
        }
    }

	/**
	 * The views may only be changed on the UI thread, so the timer thread and other code post
	 * these Runnables through handler.
	 */
	final Runnable notifyFinishedRedraw = new Runnable() {
		@Override
		public void run() {
			space_center.invalidate();
		}};

	final Runnable notifyMessageLineUpdate = new Runnable() {
		@Override
		public void run() {
			message_line.setBackgroundColor(message_line_color);
		}};

	static String label_mode_string;
	final Runnable notifyLabelModeUpdate = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Shows position and total, e.g. " NO.=3/40".
	 */
	final Runnable notifyHintCountUpdate = new Runnable() {
		@Override
		public void run() {
			label_hint_count.setText(" NO.=" + stage + "/" + mondainmax);
		}
	};

	final Runnable notifyPointUpdate = new Runnable() {
		@Override
		public void run() {
			label_point.setText("" + Data.point);
		}
	};

	static String label_timer_string;
	/**
	 * Minutes are not capped at 59, e.g. passtime 125 shows "02:05" and 3725 shows "62:05".
	 */
	final Runnable notifyLabelTimerUpdate = new Runnable() {
		@Override
		public void run() {
			int m,s;
			m = passtime/60; s = passtime%60;
			label_timer_string = String.format("%02d:%02d", m, s);
			label_timer.setText(" TIME=" + label_timer_string);
		}
	};

	static String label_timer_off_string = "--:--";
	/**
	 * Replaces the time with the placeholder text.
	 */
	final Runnable notifyLabelTimer = new Runnable() {
		@Override
		public void run() { label_timer.setText(label_timer_off_string);}
	};

}
