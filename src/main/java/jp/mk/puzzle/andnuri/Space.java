/*
 * Draws a puzzle board of NP.NX by NP.NY cells as an Android view and turns touches and keys into
 * cell changes stored in Data. Each onDraw recomputes the layout into static fields (x0, y0,
 * unitsize, unitsize2) from the view size, and the touch hit tests read those same fields, so a
 * tap is mapped with the layout of the last draw. A Matrix carries drag and pinch zoom: drawing
 * goes through it, and taps are mapped back by undoing its translation and scale. Taps and digit
 * keys change cells through setCurrent, which records the old value in the inner History so pop
 * can restore it through setCurrent2 without recording again.
 */
package jp.mk.puzzle.andnuri;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.util.Locale;

public class Space extends View {

  /**
   * The paint, layout metrics and bitmaps are static, so every Space instance shares them, and the
   * view drawn last sets the layout that all hit tests use.
   */
  private static Paint paint = new Paint();
  private static int canvaswidth, canvasheight;
  private static int whole, unitsize, unitsize2;
  private static int x0, y0;
  private static boolean isDrawHint;
  private final int used[][][];
  private static Context contextw;
  /**
   * Becomes 1 once the first construction has decoded the bitmaps, so later instances reuse them.
   */
  private static int first = 0;
  // these matrices will be used to move and zoom image
  Matrix matrix = new Matrix(); //図形を表示するためのマトリクス（この中身を動かすことによりスクロール、拡大縮小を実現する）
  /**
   * Snapshot taken when a gesture starts; each move rebuilds matrix from it, so changes do not
   * pile up across move events.
   */
  Matrix savedMatrix = new Matrix();  //マトリクス
  // we can be in one of these 3 states
  static final int NONE = 0;
  static final int DRAG = 1;
  static final int ZOOM = 2;
  int mode = NONE;  //モード：ドラッグまたはズーム（いずれでもない）
  // remember some things for zooming
  PointF start = new PointF();    //スクロール時に使用
  PointF mid = new PointF();    //拡大・縮小時に使用
  /**
   * Finger spacing when the second finger touched; the zoom factor is the current spacing divided
   * by this.
   */
  float oldDist = 1f;
  // Set when a second finger touches, so the last release of that gesture is no tap.
  boolean pinched = false;
  /**
   * Undo stack, filled by setCurrent.
   */
  public History history = new History(this);
  private static Bitmap kanseiImg, titleImg, sujiImg, ssujiImg;
  private static final String TAG = "Touch";

  public Space(Context context) {
     super(context);
     // Every inner int[] stays null.
     used = new int[9][9][];
     // Kept in a static field so the Keypad, Toast and animation calls, including those made from
     // History, can use it.
     contextw = context;
     initialSetup(context);
  }

  public Space(Context context, AttributeSet attrs) {
     super(context, attrs);
     used = new int[9][9][];
     contextw = context;
     initialSetup(context);
  }

  public Space(Context context, AttributeSet attrs, int defStyle) {
     super(context, attrs, defStyle);
     used = new int[9][9][];
     contextw = context;
     initialSetup(context);
  }

  /**
   * Clears the board for every new view but decodes the four bitmaps only once; the completion
   * image is the kansei resource when the default locale is exactly Japanese (Japan), otherwise
   * kansei2.
   */
  private void initialSetup(Context context) {
     Data.clearBoard();
     if (first == 0) {
        Resources resources = context.getResources();
        sujiImg = BitmapFactory.decodeResource(resources, R.drawable.sujis2);
        ssujiImg = BitmapFactory.decodeResource(resources, R.drawable.sujis);
        titleImg = BitmapFactory.decodeResource(resources, R.drawable.title);
        if (Locale.JAPAN.equals(Locale.getDefault())) {
           kanseiImg = BitmapFactory.decodeResource(resources, R.drawable.kansei);
        } else {
           kanseiImg = BitmapFactory.decodeResource(resources, R.drawable.kansei2);
        }
        first = 1;
     }
  }

  /**
   * This and the two methods below each clear one part of Data's board and then invalidate, so the
   * next draw shows the change.
   */
  void clearProcessing() {
     Data.clearBoard();
     invalidate();
  }

  void clearEnter() {
     Data.clearBoardEnter();
     invalidate();
  }

  void clearHint() {
     Data.clearBoardHint();
     invalidate();
  }

  protected void onDraw(Canvas canvas) {

     super.onDraw(canvas);

     // Must run first: it derives x0, y0, unitsize and whole from the current view size, and every
     // draw call below and the next touch hit test rely on them.
     this.drawInit();

     float values[] = new float[9];
     matrix.getValues(values);
     Log.d(TAG, "ONdraw transx=" + values[2] + " transy=" + values[5] + " scalx=" + values[0] + " scaly=" + values[4] + " y0=" + y0 + " unitsize=" + unitsize);
     //マトリクスによる図形の移動
     canvas.concat(matrix);

     // anti alias
     paint.setAntiAlias(true);
     // clear background
     Paint paint2 = new Paint();        //バックグランドの色を設定するためのペーパー
     // Each colour call replaces the one before, so the fill uses the final setARGB value.
     paint2.setColor(this.getResources().getColor(R.color.puzzle_background));
     paint2.setColor(0xffcccccc);       //薄い灰色を設定
     paint2.setARGB(255, 150, 200, 100);
     canvas.drawRect(0, 0, getWidth(), getHeight(), paint2);
     // Draw order matters: the frame first, then cell fills and clues, then grid lines over the
     // fills, and the completion image last so it lies on top.
     this.drawWaku(canvas);

     // draw numbers
     this.drawNumbers(canvas);
     // When NP.nomic is positive, a fixed 9×9 grid is drawn with thick borders taken from NP.yoko
     // and NP.tate; otherwise a plain NP.NX by NP.NY grid is drawn.
     if (NP.nomic > 0) {
        drawGridB(canvas);
     } else {
        drawGrid(canvas);
     }

     // The completion image is shown only in PLAYING_MODE.
     if (NP.currentmode == NP.PLAYING_MODE) {
        this.drawCongrats(canvas);
     }

     // Taking focus lets key presses reach onKeyDown.
     this.requestFocus();
  }

  /**
   * Returns true for every event, so the view keeps receiving the rest of the gesture.
   */
  public boolean onTouchEvent(final MotionEvent event) {
     // In STOPPED_MODE touches are swallowed without any effect.
     if (NP.currentmode != NP.STOPPED_MODE) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
           case MotionEvent.ACTION_DOWN://1つの指で画面に触られた場合
              // The matrix at touch start is the base for drag translation, and start is the
              // screen point that the release is compared against.
              savedMatrix.set(matrix);
              start.set(event.getX(), event.getY());
              Log.d(TAG, "mode=DRAG");
              mode = DRAG;
              // Clears the pinch flag left by a previous gesture.
              pinched = false;
              break;
           case MotionEvent.ACTION_POINTER_UP://2つ目の指が画面から離された場合
              // The finger that stays drags on from where it is now.
              int stay = event.getActionIndex() == 0 ? 1 : 0;
              // Without rebasing, the next move would translate from the first finger's down point
              // and the board would jump.
              savedMatrix.set(matrix);
              start.set(event.getX(stay), event.getY(stay));
              mode = DRAG;
              break;
           case MotionEvent.ACTION_UP://1つの指が画面から離された場合
              mode = NONE;
              Log.d(TAG, "mode=NONE");

              PointF xy2 = new PointF();
              xy2.x = event.getX(0);
              xy2.y = event.getY(0);


              //floatの値が9個入った配列floatへすべて吐き出す
              float values[] = new float[9];
              matrix.getValues(values);
              Log.d(TAG, "transx=" + values[2] + " transy=" + values[5] + " scalx=" + values[0] + " scaly=" + values[4] + " y0=" + y0);

              // A release within 10 screen pixels of the press, with no second finger, counts as
              // a tap. Longer movements and pinches were drags or zooms and change no cell.
              float dist2 = GetDistance2(start.x, start.y, xy2.x, xy2.y);
              if (dist2 < 10 && !pinched) {
                 // Undoes the matrix's translation and scale to get the point in board
                 // coordinates; rotation or skew in the matrix is not handled. Example: transx
                 // -100, scale 2 and touch x 300 give (300 + 100) / 2 = 200.
                 int x = (int) ((event.getX() - values[2]) / values[0]);
                 int y = (int) ((event.getY() - values[5]) / values[4]);
                 // pt is the whole cell; pts uses half-cell columns, so column 2u is the left half
                 // of cell u and column 2u+1 the right half. Both must be on the board for a cell
                 // change.
                 Point pt = where(x, y);

                 Point pts = where2(x, y);

                 if (pt != null && pts != null) {


                    //タッチされた場所セルの実際の値
                    int iomove = Data.getValue(pt.x, pt.y);

                    //タッチされた場所のNP.probTableの値
                    int probtablmove = NP.probTable[pt.x][pt.y];

                    //次の値（0→1→2→0と循環）
                    int nextmove = iomove + 1;
                    if (nextmove > 2) {
                       nextmove = 0;
                    }


                    //お題の数字のセルは変更しない
                    if (probtablmove <= 0) {
                       if (probtablmove < 1) {

                          // Makes the tapped cell current before setCurrent, which writes to
                          // Data.currentPos and records the old value for undo.
                          Data.currentPos.x = pt.x;
                          Data.currentPos.y = pt.y;
                          this.setCurrent(nextmove);
                       } else if (iomove == 0 && NP.keypadc == 1) {
                          //セルの実際の値が空の状態
                          if (NP.memoc == 1) {
                             Data.currentPos2 = pts;
                          } else {
                             Data.currentPos = pt;
                          }
                          int[] tiles = this.calculateUsedTiles(pt.x, pt.y);
                          Dialog di = new Keypad(contextw, tiles, this);
                          di.show();
                       } else {
                          //セルにhintが記録された状態
                          if (Data.isHint(pt.x, pt.y) && iomove > 0) {
                             this.setCurrent(iomove);
                          } else {
                             if (NP.memoc == 1) {
                                Data.currentPos2 = pts;
                             } else {
                                Data.currentPos = pt;
                             }
                             isDrawHint = NP.check_memo.isChecked();
                             if (isDrawHint) {
                                //クリアモードのときはhintは無視
                                if (NP.currentmode != NP.PLAYING_MODE) {
                                   Data.changeHint();
                                }
                                NP.handler.post(NP.np.notifyHintCountUpdate);
                             }
                          }
                       }
                    }
                 } else {
                    // Taps outside the board are checked against the strip of ten slots below it;
                    // a slot index from 0 to 9 is written to the current cell as its value.
                    int slot = where3(x, y);
                    if (slot > -1 && slot < 10) {
                       this.setCurrent(slot);
                    }
                 }
              }
              break;
           case MotionEvent.ACTION_MOVE://ドラッグしてる場合
              // Drag and zoom act only while NP.zoomc is non-zero, which matrixsyokika sets.
              if (NP.zoomc != 0) {
                 if (mode == DRAG) {        //ドラッグモード時のスクロール処理
                    // Rebuilt from the snapshot on each move, so the translation equals the total
                    // finger movement since the gesture began.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                 } else if (mode == ZOOM) {//拡大・縮小モード
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    // Spacings of 10 pixels or less are skipped, which avoids huge or unstable
                    // scale ratios when the fingers are nearly together.
                    if (newDist > 10f) {
                       matrix.set(savedMatrix);
                       float tScale = newDist / oldDist;
                       // Example: fingers 100 px apart at the start and 150 px now scale the
                       // snapshot by 1.5 around their first midpoint.
                       matrix.postScale(tScale, tScale, mid.x, mid.y);
                    }
                 }
              }
              break;
           case MotionEvent.ACTION_POINTER_DOWN://2つの指（マルチタッチへ対応）
              // Set before the distance test, so even a second touch too close to start a zoom
              // blocks the tap on release.
              pinched = true;
              //2点間の距離(拡大・縮小用の処理)
              oldDist = spacing(event);
              Log.d(TAG, "oldDist=" + oldDist);
              if (oldDist > 10f) {      //２つの指の距離が一定以上の場合は拡大・縮小モードとする
                 savedMatrix.set(matrix);
                 midPoint(mid, event);
                 mode = ZOOM;
                 Log.d(TAG, "mode=ZOOM");
              }
              break;
        }
        // Redraws after every handled event, so the board follows the fingers.
        this.invalidate();
        return true; // indicate event was handled
     } else {
        return true; // indicate event was handled
     }
  }

  /**
   * Enables drag and zoom and returns the matrix to identity: setScale replaces the whole matrix,
   * so it ends with no translation and a scale of 1.
   */
  public void matrixsyokika() {
     Log.v("suudoku2", "matrixsyokika");
     NP.zoomc = 1;
     matrix.setTranslate(0, 0);      //移動をゼロへ戻す（回転している場合は回転角もゼロへ戻す）
     matrix.setScale(1f, 1f);
     this.invalidate();
  }

  /**
   * Sets an absolute view. An ugokasu of 1 or less restores identity; 2 to 5 scale by scalx and
   * pin the board's top-left, top-right, bottom-left or bottom-right corner; any other value above
   * 1 scales without moving.
   */
  public void matrixchan(int ugokasu, float scalx) {
     //ugokasuが１以下の場合は移動なし
     //ugokasuが２の場合は左上の隅へ移動(スクロール）させる
     float x1 = 0;
     float y1 = 0;
     float scalx2 = scalx;
     float hosei = 10;
     float hosei2 = 0;
     // Shift that puts screen x = canvaswidth - x0, about the board's right edge, 10 px inside the
     // view's right side. Example: width 480, x0 20, scale 2 give 460·2 - 480 + 10 = 450, and 920
     // - 450 = 470.
     float ugokasux = x0 * scalx + ((canvaswidth - x0 * 2) * scalx) - canvaswidth + hosei;
     // The same for y with no margin: screen y = canvasheight - y0 lands on the view's bottom
     // edge.
     float ugokasuy = y0 * scalx + ((canvasheight - y0 * 2) * scalx) - canvasheight + hosei2;

     Log.v("suudoku2", "matrixchan");
     if (ugokasu <= 1) {
        x1 = 0;
        y1 = 0;
        scalx2 = 1f;
     } else if (ugokasu == 2) {
        // Places the point (x0, y0), the board's top-left corner, 10 px in from the view's
        // top-left.
        x1 = x0 * scalx - hosei;
        y1 = y0 * scalx - hosei;
        scalx2 = scalx;
     } else if (ugokasu == 3) {
        x1 = ugokasux;
        y1 = y0 * scalx - hosei;
        scalx2 = scalx;
     } else if (ugokasu == 4) {
        x1 = x0 * scalx - hosei;
        y1 = ugokasuy;
        scalx2 = scalx;
     } else if (ugokasu == 5) {
        x1 = ugokasux;
        y1 = ugokasuy;
        scalx2 = scalx;
     }
     // The scale is applied about the origin first and the shift afterwards, so x1 and y1 are in
     // scaled pixels.
     matrix.setScale(scalx2, scalx2);
     matrix.postTranslate(-x1, -y1);
     this.invalidate();
  }

  //２つの指の距離を算出
  private float spacing(MotionEvent event) {
     // Uses pointers 0 and 1 only; any further finger is ignored.
     float x = event.getX(0) - event.getX(1);
     float y = event.getY(0) - event.getY(1);
     return FloatMath.sqrt(x * x + y * y); //ルートをとっている
  }

  //２つの指の中点を算出
  private void midPoint(PointF point, MotionEvent event) {
     float x = event.getX(0) + event.getX(1);
     float y = event.getY(0) + event.getY(1);
     point.set(x / 2, y / 2);
  }

  /**
   * Straight-line distance between two points, used to tell a tap from a drag.
   */
  private float GetDistance2(float x1, float y1, float x2, float y2) {
     float x = x2 - x1;
     float y = y2 - y1;
     return FloatMath.sqrt(x * x + y * y);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {

     // -1 marks a key that is not a digit; space enters 0 like the 0 key.
     int digit = -1;
     switch (keyCode) {
        case KeyEvent.KEYCODE_0:
        case KeyEvent.KEYCODE_SPACE:
           digit = 0;
           break;
        case KeyEvent.KEYCODE_1:
           digit = 1;
           break;
        case KeyEvent.KEYCODE_2:
           digit = 2;
           break;
        case KeyEvent.KEYCODE_3:
           digit = 3;
           break;
        case KeyEvent.KEYCODE_4:
           digit = 4;
           break;
        case KeyEvent.KEYCODE_5:
           digit = 5;
           break;
        case KeyEvent.KEYCODE_6:
           digit = 6;
           break;
        case KeyEvent.KEYCODE_7:
           digit = 7;
           break;
        case KeyEvent.KEYCODE_8:
           digit = 8;
           break;
        case KeyEvent.KEYCODE_9:
           digit = 9;
           break;
     }
     if (digit != -1) {
        // In PLAYING_MODE, digit input is only taken when Data.isHint() is false. The key is
        // consumed either way.
        if ((NP.currentmode != NP.PLAYING_MODE) || (!Data.isHint())) {
           setCurrent(digit);
           invalidate();
        }
        return true;
     }

     // Arrow keys move the cursor one step; in memo mode the half-cell cursor moves instead.
     Point deltaCurrent = null;
     switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
           deltaCurrent = new Point(0, -1);
           break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
           deltaCurrent = new Point(0, 1);
           break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
           deltaCurrent = new Point(-1, 0);
           break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
           deltaCurrent = new Point(1, 0);
           break;
     }

     if (deltaCurrent != null) {
        if (NP.memoc == 1) {
           Data.moveDeltaCurrent2(deltaCurrent);
        } else {
           Data.moveDeltaCurrent(deltaCurrent);
        }
        invalidate();
        return true;
     }

     // Other keys are left to the default View handling.
     return false;
  }

  private void drawCongrats(Canvas canvas) {
     // Re-checks completion on each draw in PLAYING_MODE; the image is centred in view coordinates
     // and, like the board, drawn through the matrix.
     Data.checkFinish();
     if (Data.finished) {
        int x, y, width, height;

        width = kanseiImg.getWidth();
        height = kanseiImg.getHeight();

        x = (this.getWidth() - width) / 2;
        y = (this.getHeight() - height) / 2;

        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(x, y, x + width, y + height);
        canvas.drawBitmap(kanseiImg, src, dst, null);

     }
  }

  /**
   * Writes input to the current cell, or in memo mode (NP.memoc 1) to one of its two memo slots,
   * pushing the old value to history first so undo can restore it.
   */
  public void setCurrent(int input) {

     int x = Data.currentPos.x;
     int y = Data.currentPos.y;

     if (NP.memoc == 1) {
        int x2 = Data.currentPos2.x;
        // currentPos2 counts half-cell columns: x2 / 2 is the cell and an odd x2 picks memo slot
        // 1. Example: x2 = 7 gives cell 3, slot 1.
        x = x2 / 2;
        y = Data.currentPos2.y;
        int zen = 0;
        if (x2 % 2 != 0) {
           zen = 1;
        }
        int a = Data.getValuememo(x, y, zen);
        this.history.push(x, y, a, 2, zen);
        Data.setValueMemo(x, y, zen, input);
     } else {
        int a = Data.getValue(x, y);
        this.history.push(x, y, a, 1, -1);
        Data.setValue(x, y, input);
        // fillcount counts cells per value; moving one count from the old value to the new keeps
        // it in step. Both values index the array, so they must lie within its length.
        Data.fillcount[a]--;
        Data.fillcount[input]++;
        // On completion the record is saved through NP.setrec and the view plays the shake
        // animation.
        Data.checkFinish();
        if (Data.finished) {
           NP.setrec();
           Animation animation = AnimationUtils.loadAnimation(contextw, R.anim.shake);
           this.startAnimation(animation);
        }
     }
  }

  /**
   * Makes the same writes as setCurrent but pushes no history and checks no completion, so
   * History.pop can undo without adding a new entry.
   */
  private void setCurrent2(int input, int memoc) {

     int x = Data.currentPos.x;
     int y = Data.currentPos.y;

     if (memoc == 1) {
        int x2 = Data.currentPos2.x;
        x = x2 / 2;
        y = Data.currentPos2.y;
        int zen = 0;
        if (x2 % 2 != 0) {
           zen = 1;
        }
        Data.setValueMemo(x, y, zen, input);
     } else {
        int a = Data.getValue(x, y);
        Data.setValue(x, y, input);
        Data.fillcount[a]--;
        Data.fillcount[input]++;
     }
  }

  /**
   * unitsize fits NP.NX+1 cells across and NP.NY+2 down; the board is centred horizontally and
   * sits 5 px above vertical centre. Example: 480×800 with 9×9 gives w1 48, h1 72, unitsize 48,
   * whole 432, unitsize2 43, x0 24 and y0 (800-432-10)/2 = 179.
   */
  private void drawInit() {
     isDrawHint = NP.check_memo.isChecked();

     canvaswidth = this.getWidth();
     canvasheight = this.getHeight();

     int w1 = canvaswidth / (NP.NX + 1);
     int h1 = canvasheight / (NP.NY + 2);

     unitsize = Math.min(w1, h1);

     whole = unitsize * NP.NX;
     // The board width is split into NX+1 slots, one more than the columns, giving the ten slots
     // that where3 reads for a 9-wide board.
     unitsize2 = whole / (NP.NX + 1);    //数字選択欄の１マスの大きさ

     //x0, y0は盤面左上のX,Y座標値
     x0 = (canvaswidth - whole) / 2;         //x,yの位置を算出
     y0 = (canvasheight - unitsize * (NP.NY + 0) - 10) / 2;
  }

  private void drawInit2() {
     isDrawHint = NP.check_memo.isChecked();

     canvaswidth = this.getWidth();
     canvasheight = this.getHeight();

     int w1 = canvaswidth / (NP.NX + 1);
     int h1 = canvasheight / (NP.NX + 2);

     unitsize = Math.min(w1, h1);

     whole = unitsize * NP.NX;
     unitsize2 = whole / (NP.NX + 1);    //数字選択欄の１マスの大きさ

     //x0, y0は盤面左上のX,Y座標値
     x0 = (canvaswidth - whole) / 2;         //x,yの位置を算出
     y0 = (canvasheight - unitsize * (NP.NX + 1) - 10) / 2;
  }

  private void drawHint(Canvas canvas) {
     if (isDrawHint) {
        for (int i = 0; i < 9; i++) {
           for (int j = 0; j < 9; j++) {
              if (Data.hint[i][j]) {
                 this.drawUnit(canvas, i, j, Color.CYAN);
              }
           }
        }
     }
  }

  private void drawCursor(Canvas canvas, int memoc) {
     paint.setStrokeWidth(3.0f);
     paint.setStyle(Style.STROKE);
     paint.setColor(Color.GREEN);
     Rect r;
     int x = Data.currentPos.x;      //現在のMouseOverのX座標、Y座標を読み取る
     int y = Data.currentPos.y;
     int xw = toCanvasX(x) + (((x % 3) == 0) ? 3 : 2);
     int xe = toCanvasX(x + 1) - (((x + 1) % 3 == 0) ? 3 : 2);
     int yn = toCanvasY(y) + (((y % 3) == 0) ? 3 : 2);
     int ys = toCanvasY(y + 1) - (((y + 1) % 3 == 0) ? 3 : 2);
     if (memoc == 1) {
        x = Data.currentPos2.x;//現在のMouseOverのX座標、Y座標を読み取る
        y = Data.currentPos2.y;
        xw = toCanvasX2(x) + (((x % 3) == 0) ? 3 : 2);
        xe = toCanvasX2(x + 1) - (((x + 1) % 3 == 0) ? 3 : 2);
        yn = toCanvasY(y) + (((y % 3) == 0) ? 3 : 2);
        ys = toCanvasY(y + 1) - (((y + 1) % 3 == 0) ? 3 : 2);
     }
     r = new Rect(xw, yn, xe, ys);
     canvas.drawRect(r, paint);
  }

  private void drawGrids(Canvas canvas) {

     paint.setStyle(Style.STROKE);
     paint.setColor(Color.BLACK);
     int y1 = y0 + unitsize * 9 + 10;
     Rect bounds = new Rect();

     for (int i = 0; i <= 10; i++) {
        paint.setStrokeWidth((i % 10 == 0) ? 3 : 1);
        int iu = i * unitsize2;
        canvas.drawLine(x0 + iu, y1 - 1, x0 + iu, unitsize + y1 + 1, paint);
        if (i != 10) {
           int v = i;
           String x1 = "" + v;
           paint.getTextBounds(x1, 0, 1, bounds);
           int w = bounds.right - bounds.left;
           int h = bounds.bottom - bounds.top;
           int x1x = toCanvasX(i) + (unitsize - w - 1) / 2;
           if (v == 1) {
              x1x = x1x - unitsize / 10;
           }
           int y11 = toCanvasY(11) + (unitsize + h) / 2;
           int x = x0 + iu;
           int y = y1;
           int b = 1;
           if (Data.fillcount[i] >= Data.SIZE) {
              b = 0;
           }
           int bai = 2;
           int haba = 4;
           Rect src = new Rect(v * 25 * bai, b * 25 * bai, v * 25 * bai + 42, b * 25 * bai + 42);
           Rect dst = new Rect(x + haba, y + haba, unitsize2 + x - 8, unitsize + y - 8);
           canvas.drawBitmap(sujiImg, src, dst, null);
        }
     }

     canvas.drawLine(x0 - 1, y1, x0 + unitsize2 * 10 + 1, y1, paint);
     canvas.drawLine(x0 - 1, unitsize + y1, x0 + unitsize2 * 10 + 1, unitsize + y1, paint);

  }

  private void drawGrid(Canvas canvas) {

     paint.setStyle(Style.STROKE);
     paint.setColor(Color.BLACK);
     int i;
     for (i = 0; i <= NP.NX; i++) {
        paint.setStrokeWidth((i % NP.NX == 0) ? 3 : 1);
        int iu = i * unitsize;
        canvas.drawLine(x0 + iu, y0 - 1, x0 + iu, y0 + unitsize * NP.NY + 1, paint);
     }

     for (i = 0; i <= NP.NY; i++) {
        paint.setStrokeWidth((i % NP.NY == 0) ? 3 : 1);
        int iu = i * unitsize;
        canvas.drawLine(x0 - 1, y0 + iu, x0 + unitsize * NP.NX + 1, y0 + iu, paint);
     }
  }

  private void drawichimatu(Canvas canvas) {
     if (NP.nomic == 2) {
        for (int i = 1; i <= 9; i++) {
           for (int j = 1; j <= 9; j++) {
              if (((j < 4) && (i > 3) && (i < 7)) || ((j > 3) && (j < 7) && ((i < 4) || (i > 6))) || ((j > 6) && (i > 3) && (i < 7))) {
                 this.drawUnit(canvas, j - 1, i - 1, Color.LTGRAY);
              }
           }
        }
     }
  }

  /**
   * Always a 9×9 grid sized from whole; it then thickens each cell side flagged in NP.yoko (bottom
   * edge of cell i,j) or NP.tate (right edge), which draws the region borders.
   */
  private void drawGridB(Canvas canvas) {

     paint.setStyle(Style.STROKE);
     paint.setColor(Color.BLACK);
     int i;
     for (i = 0; i <= 9; i++) {
        paint.setStrokeWidth((i % 9 == 0) ? 3 : 1);
        int iu = i * unitsize;
        canvas.drawLine(x0 + iu, y0 - 1, x0 + iu, y0 + whole + 1, paint);   //縦の線を描画
        canvas.drawLine(x0 - 1, y0 + iu, x0 + whole + 1, y0 + iu, paint);   //横の線を描画
     }

     paint.setStrokeWidth(3);
     for (i = 0; i < 9; i++) {
        for (int j = 0; j < 9; j++) {
           if (NP.yoko[i][j] > 0) {
              canvas.drawLine(x0 + unitsize * (i), y0 + (j + 1) * unitsize, x0 + (i + 1) * unitsize, y0 + (j + 1) * unitsize, paint);
           }
           if (NP.tate[i][j] > 0) {
              canvas.drawLine(x0 + (i + 1) * unitsize, y0 + unitsize * j, x0 + (i + 1) * unitsize, y0 + (j + 1) * unitsize, paint);
           }
        }

     }

  }

  private void drawtaikaku(Canvas canvas) {
     paint.setStyle(Style.STROKE);
     paint.setColor(Color.LTGRAY);
     paint.setStrokeWidth(2);
     canvas.drawLine(x0, y0, x0 + unitsize * 9, y0 + unitsize * 9, paint);
     canvas.drawLine(x0, y0 + unitsize * 9, x0 + unitsize * 9, y0, paint);
  }

  /**
   * A white frame 6 px wider than the board on every side, then stacked lines offset 1 to 5 px
   * below and 2 to 5 px to the right, giving a shadow along those two edges.
   */
  private void drawWaku(Canvas canvas) {
     int hana = 6;
     paint.setStyle(Style.FILL);
     paint.setColor(Color.WHITE);
     canvas.drawRect(x0 - hana, y0 - hana, x0 + unitsize * NP.NX + hana, y0 + unitsize * NP.NY + hana, paint);
     paint.setColor(Color.BLACK);
     canvas.drawLine(x0 - hana + 1, y0 + unitsize * NP.NY + hana + 1, x0 + unitsize * NP.NX + hana + 1, y0 + unitsize * NP.NY + hana + 1, paint);
     canvas.drawLine(x0 - hana + 2, y0 + unitsize * NP.NY + hana + 2, x0 + unitsize * NP.NX + hana + 2, y0 + unitsize * NP.NY + hana + 2, paint);
     canvas.drawLine(x0 - hana + 3, y0 + unitsize * NP.NY + hana + 3, x0 + unitsize * NP.NX + hana + 3, y0 + unitsize * NP.NY + hana + 3, paint);
     canvas.drawLine(x0 - hana + 4, y0 + unitsize * NP.NY + hana + 4, x0 + unitsize * NP.NX + hana + 4, y0 + unitsize * NP.NY + hana + 4, paint);
     canvas.drawLine(x0 - hana + 5, y0 + unitsize * NP.NY + hana + 5, x0 + unitsize * NP.NX + hana + 5, y0 + unitsize * NP.NY + hana + 5, paint);

     canvas.drawLine(x0 + unitsize * NP.NX + hana + 2, y0 - hana + 2, x0 + unitsize * NP.NX + hana + 2, y0 + unitsize * NP.NY + hana + 2, paint);
     canvas.drawLine(x0 + unitsize * NP.NX + hana + 3, y0 - hana + 3, x0 + unitsize * NP.NX + hana + 3, y0 + unitsize * NP.NY + hana + 3, paint);
     canvas.drawLine(x0 + unitsize * NP.NX + hana + 4, y0 - hana + 4, x0 + unitsize * NP.NX + hana + 4, y0 + unitsize * NP.NY + hana + 4, paint);
     canvas.drawLine(x0 + unitsize * NP.NX + hana + 5, y0 - hana + 5, x0 + unitsize * NP.NX + hana + 5, y0 + unitsize * NP.NY + hana + 5, paint);
  }

  /**
   * Fills cell (x, y) inset by 2 px, so the fill does not cover the grid lines drawn afterwards.
   */
  private void drawUnit(Canvas canvas, int x, int y, int col) {
     int waki = 2;
     paint.setStyle(Style.FILL);
     paint.setColor(col);
     Rect r = new Rect(toCanvasX(x) + waki, toCanvasY(y) + waki, toCanvasX(x + 1) - waki, toCanvasY(y + 1) - waki);
     canvas.drawRect(r, paint);
  }

  /**
   * Fills each cell whose value or clue is set and writes the clue numbers. Colours: value 1 dark
   * red; a clue or value 2 yellow; any other positive value blue; cells with neither stay
   * unfilled.
   */
  private void drawNumbers(Canvas canvas) {
     float fontsize = this.calcFontSize();
     paint.setStrokeWidth(1);
     paint.setStyle(Style.FILL);
     paint.setTextSize(fontsize);
     paint.setTypeface(Typeface.SANS_SERIF);
     Rect bounds = new Rect();
     for (int i = 0; i < NP.NX; i++) {
        for (int j = 0; j < NP.NY; j++) {
           int v = Data.getValue(i, j);          //セルの値を読み取る
           int v1 = NP.probTable[i][j];
           int c = Color.BLUE;
           if (v == 1) {                         //値が1のセルは暗い赤
              c = Color.rgb(128, 0, 0);
           }
           if (v1 > 0 || v == 2) {             //お題の数字のセルと値が2のセルは黄色
              c = Color.rgb(233, 196, 66);
           }
           if (v1 > 0 || v > 0) {                   //セルの色を背景に対して設定
              this.drawUnit(canvas, i, j, c);
           }
           if (v1 > 0) {                              //お題の数字を表示
              // A clue's digit is blue when Data marks the cell as a hint and red otherwise.
              paint.setColor(Data.isHint(i, j) ? Color.BLUE : Color.RED);
              String x1 = "" + v1;
              // Bounds measure only the first character, so clues above 9 are not centred but
              // placed 1 px from the cell's left edge.
              paint.getTextBounds(x1, 0, 1, bounds);
              int w = bounds.right - bounds.left;
              int h = bounds.bottom - bounds.top;
              // Centres the glyph with the offset (unitsize - w - 1) / 2; a unitsize of 48 and
              // width of 20 give 13 px. A 1 is nudged left by a tenth of a cell.
              int x1x = toCanvasX(i) + (unitsize - w - 1) / 2;
              if (v1 == 1) {
                 x1x = x1x - unitsize / 10;
              }
              if (v1 > 9) {
                 x1x = toCanvasX(i) + 1;
              }
              // A baseline at top + (unitsize + h) / 2 puts the glyph's height in the middle of
              // the cell; 48 and 26 give 37.
              int y11 = toCanvasY(j) + (unitsize + h) / 2;
              canvas.drawText(x1, x1x, y11, paint);              //数字の書き出し
           }
        }
     }
  }

  private void drawNumbersK(Canvas canvas) {

     float fontsize = this.calcFontSize();
     int sizew = unitsize * 2 / 5;
     paint.setStrokeWidth(1);
     paint.setStyle(Style.FILL);
     paint.setTextSize(sizew);
     paint.setColor(Color.BLACK);
     paint.setTypeface(Typeface.SANS_SERIF);
     Rect bounds = new Rect();
     for (int i = 0; i < 9; i++) {
        for (int j = 0; j < 9; j++) {
           int v = NP.aak[i][j];
           if (v > 0 && v < 46) {
              String x1 = "" + v;
              paint.getTextBounds(x1, 0, 1, bounds);
              int w = bounds.right - bounds.left;
              int h = bounds.bottom - bounds.top;

              int x1x = toCanvasX(i) + 2;
              if (v < 10) {
                 x1x = x1x + 1;
              }
              int y11 = toCanvasY(j) + sizew - 2;
              canvas.drawText(x1, x1x, y11, paint);
           }
        }
     }
  }

  private void drawMemo(Canvas canvas) {
     float fontsize = this.calcFontSize();
     paint.setStrokeWidth(1);
     paint.setStyle(Style.FILL);
     paint.setTextSize(unitsize * 2 / 5);
     paint.setColor(Color.BLUE);
     paint.setTypeface(Typeface.SANS_SERIF);
     Rect bounds = new Rect();
     for (int i = 0; i < 9; i++) {
        for (int j = 0; j < 9; j++) {
           int v = Data.getValue(i, j);
           if (v <= 0) {
              for (int k = 0; k < 2; k++) {
                 v = Data.getValuememo(i, j, k);
                 if (v > 0) {
                    String x1 = "" + v;
                    paint.getTextBounds(x1, 0, 1, bounds);
                    int w = bounds.right - bounds.left;
                    int h = bounds.bottom - bounds.top;
                    int x1x = toCanvasX(i) + 2 + unitsize * k / 2;
                    int y11 = toCanvasY(j + 1) - 3;
                    canvas.drawText(x1, x1x, y11, paint);
                 }
              }
           }
        }
     }
  }

  /**
   * Three quarters of a cell, in whole pixels, because the product is divided as an int.
   */
  private float calcFontSize() {
     return unitsize * 3 / 4;
  }

  //x座標をcanvasのx座標へ変換
  private int toCanvasX(int x) {
     return x0 + unitsize * x;
  }

  private int toCanvasX2(int x) {
     return x0 + unitsize * x / 2;
  }

  //y座標をcanvasのy座標へ変換
  private int toCanvasY(int y) {
     return y0 + unitsize * y;
  }

  /**
   * Maps a board-coordinate point to a cell, or null off the board. The x >= x0 and y >= y0 checks
   * are needed because integer division rounds toward zero, so a point just left of x0 would
   * otherwise give column 0. Example: x0 24, unitsize 48, x 130 give (130-24)/48 = 2.
   */
  private Point where(int x, int y) {
     int u, v;
     u = (x - x0) / unitsize;
     v = (y - y0) / unitsize;
     return ((x >= x0) && (u < NP.NX) && (y >= y0) && (v < NP.NY)) ? new Point(u, v) : null;
  }

  /**
   * Works like where with half-cell columns 0 to 2·NX-1, used to pick a memo slot; x 130 gives
   * 106/24 = 4, the left half of cell 2.
   */
  private Point where2(int x, int y) {
     int u, v;
     u = (x - x0) / (unitsize / 2);
     v = (y - y0) / unitsize;
     return ((x >= x0) && (u < NP.NX * 2) && (y >= y0) && (v < NP.NY)) ? new Point(u, v) : null;
  }

  /**
   * Returns slot 0 to 9 in the strip from y0 + 9 units to y0 + 10 units + 10, or -1 outside it;
   * slots are unitsize2 wide. Example: x0 24, unitsize2 43, x 140 give 116/43 = 2.
   */
  private int where3(int x, int y) {
     int slot, u;
     u = (x - x0) / unitsize2;

     slot = u;
     if ((x < x0) || (u >= 10) || (y < y0 + unitsize * 9) || (y > y0 + unitsize * (10) + 10)) {
        slot = -1;
     }
     return slot;
  }

  private void drawErrorCheck(Canvas canvas) {
     if (NP.nomic <= 0) {

        Data.checkError();
        if (Data.errorcount != 0) {
           paint.setStrokeWidth(3.0f);
           paint.setStyle(Style.STROKE);
           paint.setColor(Color.RED);

           for (int i = 0; i < 9; i++) {
              for (int j = 0; j < 9; j++) {
                 if (Data.error[i][j]) {
                    int x = toCanvasX(i);
                    int y = toCanvasY(j);
                    canvas.drawLine(x + 2, y + 2, x + unitsize - 2, y + unitsize - 2, paint);
                    canvas.drawLine(x + 2, y + unitsize - 2, x + unitsize - 2, y + 2, paint);
                 }
              }
           }
        }
     }
  }

  private int getTile(int x, int y) {
     return Data.getValue(x, y);
  }

  /**
   * When all nine values are taken in the cell's row, column and, with NP.nomic 0, its block, a
   * centred toast says no move is possible; otherwise a Keypad opens with the used values.
   */
  protected void showKeypadOrError(final int x, final int y) {

     int[] tiles = this.calculateUsedTiles(x, y);

     Toast toast;
     if (tiles.length == 9) {
        toast = Toast.makeText(contextw, R.string.no_moves_label, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
     } else {
        Dialog v = new Keypad(contextw, tiles, this);
        v.show();
     }
  }

  protected int[] getUsedTiles(int x, int y) {
     return used[x][y];
  }

  private void calculateUsedTiles() {
     for (int x = 0; x < 9; x++) {
        for (int y = 0; y < 9; y++) {
           used[x][y] = calculateUsedTiles(x, y);
        }
     }
  }

  /**
   * Collects the values in the cell's row and column, leaving out the cell itself, plus its 3×3
   * block when NP.nomic is 0. Slot t-1 holds t, so duplicates collapse and the result comes out
   * ascending; values must be 1 to 9 or the index fails. Example: a row with 3, 5 and a column
   * with 5, 8 give [3, 5, 8].
   */
  private int[] calculateUsedTiles(int x, int y) {
     int c[] = new int[9];
     // horizontal
     for (int i = 0; i < 9; i++) {
        if (i != x) {
           int t = getTile(i, y);
           if (t != 0) {
              c[t - 1] = t;
           }
        }
     }
     // vertical
     for (int i = 0; i < 9; i++) {
        if (i != y) {
           int t = getTile(x, i);
           if (t != 0) {
              c[t - 1] = t;
           }
        }
     }
     // same cell
     if (NP.nomic == 0) {
        int startx = (x / 3) * 3;
        int starty = (y / 3) * 3;
        for (int i = startx; i < startx + 3; i++) {
           for (int j = starty; j < starty + 3; j++) {
              if (i != x || j != y) {
                 int t = getTile(i, j);
                 if (t != 0) {
                    c[t - 1] = t;
                 }
              }
           }
        }
     }
     // compress
     int nused = 0;
     for (int t : c) {
        if (t != 0) {
           nused++;
        }
     }
     int c1[] = new int[nused];
     nused = 0;
     for (int t : c) {
        if (t != 0) {
           c1[nused++] = t;
        }
     }
     return c1;
  }

  /**
   * Undo stack of up to 1000 changes; each row holds x, y, the old value, the kind (1 for a cell
   * value, 2 for a memo) and the memo slot (-1 for a value). current is the next free row.
   */
  class History {

     int[][] history;
     int last;
     int current;
     Space sp;

     History(Space p) {
        history = new int[1000][5];
        sp = p;
        this.clean();
     }

     public void clean() {
        last = 0;
        current = 0;
        // NP.clicc is 0 after clean and 1 after any push.
        NP.clicc = 0;
     }

     public void push(int x, int y, int old, int moved, int zen) {
        // Once 1000 entries are stored, further changes are not recorded.
        if (current < history.length) {

           history[current][0] = x;
           history[current][1] = y;
           history[current][2] = old;
           history[current][3] = moved;
           history[current][4] = zen;
           current++;
           NP.clicc = 1;
           if (last < current) {
              last = current;
           }
        }
     }

     /**
      * Takes the newest entry, moves the cursor back to its cell and rewrites the old value
      * through setCurrent2, so the undo itself is not pushed. An empty stack shows a toast
      * instead.
      */
     public void pop() {
        if (current <= 0) {
           Toast.makeText(contextw, R.string.histry_mesno, Toast.LENGTH_LONG).show();
        } else {
           current--;
           int x = history[current][0];
           int y = history[current][1];
           int old = history[current][2];
           int moved = history[current][3];
           int zen = history[current][4];
           if (moved == 1) {
              Data.moveCurrent(x, y);
              sp.setCurrent2(old, 0);
           }
           if (moved == 2) {
              // A memo undo switches to memo mode and rebuilds the half-cell column as x*2 + zen,
              // the inverse of setCurrent's decoding: x 3 and zen 1 give 7.
              NP.memoc = 1;
              Data.moveCurrent2(x * 2 + zen, y);
              sp.setCurrent2(old, 1);
           }
           // Calls the enclosing Space's invalidate to redraw the board.
           invalidate();
        }
     }
  }
}
