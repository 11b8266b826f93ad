/*
 * Turns the view into an eight-column touch drum pad, with one sample per column. onTouchEvent
 * stores each finger's position in myPoints, keyed by pointer id, and passes it to mySound.
 * mySound plays the sample for the finger's column and records that column in oldSound, so the
 * sample sounds once each time the finger enters the column. Each event then calls invalidate, and
 * onDraw shades every column that holds a finger. Both methods split columns at the xLine
 * boundaries, which onMeasure computes, so the sound and the shading always agree.
 */
package jp.renrilix.keydrum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

class MyView extends View {
    int widthSize,heightSize,lineHeight;// 画面のサイズ、線の幅
    int x,y,myPointerId;// タッチ位置とポインタID
    int xLine,xLine1,xLine2,xLine3,xLine4,xLine5,xLine6,xLine7;// 線のx軸位置
    private Paint paint = new Paint();  // 描画関係
    // 位置情報をポインタIDをキーにして全部保存しとく
    private HashMap <Integer, PointF> myPoints = new HashMap<Integer, PointF>();
    /**
     * Holds, per pointer id, the label of the column that pointer last sounded. A finger that
     * rests or slides inside one column therefore plays only once. "noSound" marks a free slot,
     * and a slot is cleared again when its pointer lifts or the gesture is cancelled.
     */
    String[] oldSound = {"noSound","noSound","noSound","noSound","noSound","noSound","noSound","noSound"} ; //タッチ反応音声の連続再生の抑制、然もなくばピュルルルルル

    /**
     * Must equal the length of SE_TYPE, because the constructor loads exactly this many entries
     * from it.
     */
    private final int SE_MAX = 8; // 読み込む音色の数
    /**
     * The field is static, so every constructor call replaces the pool that mySound plays through.
     */
    public static SoundPool soundPool;
    /**
     * Holds the sample ids returned by load, at the same indexes as SE_TYPE.
     */
    private int[] sounds = new int[SE_MAX];// 音色Indexの配列
    /**
     * The array order sets the column order: index 0 is the leftmost column, snare, and index 7 is
     * the rightmost, bass drum.
     */
    private final int[] SE_TYPE = { R.raw.snare_drum, R.raw.open_hi_hat,
            R.raw.closed_hi_hat,R.raw.crash_cymbal,R.raw.low_tom,R.raw.high_tom,R.raw.floor_tom,R.raw.bass_drum};

    public MyView(Context context, AttributeSet attrs){
        super(context, attrs);
        setFocusable(true);
        // 同時再生は8つまで
        soundPool = new SoundPool(8, AudioManager.STREAM_SYSTEM, 0);
        // 音色データのLoad
        for (int i = 0; i < SE_MAX; i++) {
            // load returns a sample id at once while decoding continues in the background. The
            // final 1 is the load priority.
            sounds[i] = soundPool.load(context, SE_TYPE[i], 1);
        }
    }
    /*
    0-1------2-----3-----4-----5-----6-----7-1
    (0<=x<LINE1) →do,1,こーらんど,snare_drum,            0
    (LINE1<=x<LINE2) →re,2,ふぁ〜ん,open_hi_hat,          1
    (LINE2<=x<LINE3) →mi,3,ぱんっっ,closed_hi_hat,       2
    (LINE3<=x<LINE4) →fa,4,じゃーんじゃーんじゃーん,crash_cymbal, 3
    (LINE4<=x<LINE5) →so,5,どんどん,low_tom,               4
    (LINE5<=x<LINE6) →la,6,とんとん,high_tom,             5
    (LINE6<=x<LINE7) →shi,7,たんたん,floor_tom,           6
    (LINE7<=x<width_Size) →do,8,ごんごん,bass_drum,         7
    */
    // 画面幅を8等分して線の位置を決める
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so the view always takes the full size offered.
        widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        // Integer division happens before the multiply, so any remainder widens only the last
        // column. For example, a width of 1001 gives 1001/8 = 125, lines at 125 through 875, and a
        // last column 126 px wide.
        xLine1 = widthSize / 8 *1;
        xLine2 = widthSize / 8 *2;
        xLine3 = widthSize / 8 *3;
        xLine4 = widthSize / 8 *4;
        xLine5 = widthSize / 8 *5;
        xLine6 = widthSize / 8 *6;
        xLine7 = widthSize / 8 *7;
    }
    // 線書く、タッチ中の列を暗くする
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        canvas.drawColor(Color.argb(255,230, 230, 230));
        // 影の線、2px幅、色グレー
        paint.setStrokeWidth(2);
        paint.setColor(Color.argb(255,200, 200, 200));
        canvas.drawLine(xLine1, 0,     xLine1, heightSize,     paint);
        canvas.drawLine(xLine2, 0,     xLine2, heightSize,     paint);
        canvas.drawLine(xLine3, 0,     xLine3, heightSize,     paint);
        canvas.drawLine(xLine4, 0,     xLine4, heightSize,     paint);
        canvas.drawLine(xLine5, 0,     xLine5, heightSize,     paint);
        canvas.drawLine(xLine6, 0,     xLine6, heightSize,     paint);
        canvas.drawLine(xLine7, 0,     xLine7, heightSize,     paint);
        // 右端の影線
        canvas.drawLine(widthSize-1, 0, widthSize-1, heightSize, paint);
        // 線の横に白線かく,線幅2px,色:白
        paint.setStrokeWidth(2);
        paint.setColor(Color.argb(255,255, 255, 255));
        // A white line at x = 1 stands in for the left edge, which has no gray divider.
        canvas.drawLine(1, 0,          1, heightSize,      paint);
        canvas.drawLine(xLine1+2, 0,     xLine1+2, heightSize,     paint);
        canvas.drawLine(xLine2+2, 0,     xLine2+2, heightSize,     paint);
        canvas.drawLine(xLine3+2, 0,     xLine3+2, heightSize,     paint);
        canvas.drawLine(xLine4+2, 0,     xLine4+2, heightSize,     paint);
        canvas.drawLine(xLine5+2, 0,     xLine5+2, heightSize,     paint);
        canvas.drawLine(xLine6+2, 0,     xLine6+2, heightSize,     paint);
        canvas.drawLine(xLine7+2, 0,     xLine7+2, heightSize,     paint);
        // 下端に半透明の線と帯を描く
        paint.setStrokeWidth(1);
        paint.setColor(Color.argb(120,255, 255, 255));
        // A translucent white line sits 17 px above the bottom. The filled band below covers the
        // last 15 px at alpha 3, so it only faintly tints the pad.
        canvas.drawLine(0, heightSize-17,  widthSize, heightSize-17, paint);
        paint.setColor(Color.argb(3,80, 80, 80));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, heightSize-15, widthSize, heightSize, paint);
        paint.setColor(Color.argb(255,255, 255, 255));

        PointF myPoint;
        // 両手を同時に使うための配列からのHit Test処理
        Set<Integer> keySet = myPoints.keySet();
        // Each stored finger darkens its column with an alpha-3 fill. Two fingers in the same
        // column fill it twice, so it darkens slightly more. A point exactly on a boundary belongs
        // to the right-hand column, matching the ranges in mySound.
        for(Integer id : keySet){
            myPoint = myPoints.get(id);
            if(myPoint.x < xLine1){
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, xLine1, heightSize, paint);
            }else if(myPoint.x < xLine2){
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLine1, 0, xLine2, heightSize, paint);
            }else if(myPoint.x < xLine3){
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLine2, 0, xLine3, heightSize, paint);
            }else if(myPoint.x < xLine4){
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLine3, 0, xLine4, heightSize, paint);
            }else if(myPoint.x < xLine5){
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLine4, 0, xLine5, heightSize, paint);
            }else if(myPoint.x < xLine6){
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLine5, 0, xLine6, heightSize, paint);
            }else if(myPoint.x < xLine7){
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLine6, 0, xLine7, heightSize, paint);
            }else {
                paint.setColor(Color.argb(3, 80, 80, 80));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(xLine7, 0, widthSize, heightSize, paint);
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked part of the action gives the event type, and the upper bits give the pointer
        // index.
        int myAction  = event.getAction();
        // Pulls out which pointer a POINTER_DOWN or POINTER_UP refers to. ACTION_MOVE and
        // POINTER_DOWN then read every pointer, so each finger's column follows it.
        int pointerIndex = (myAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // For ACTION_MOVE the index bits are 0, so this reads pointer 0. The MOVE loop then
        // overwrites it for every pointer.
        myPointerId = event.getPointerId(pointerIndex);
        switch (myAction & MotionEvent.ACTION_MASK) {
            // This is the first finger of a gesture, so it sits at index 0.
            case MotionEvent.ACTION_DOWN:
                // 一点目のタッチを検知、配列にいれる
                x = (int)event.getX(0);
                y = (int)event.getY(0);
                // XYをPointFにして、PoniterIDをキーに保存
                myPoints.put(myPointerId, new PointF(x,y));
                mySound(x,y,myPointerId);
                break;
            // Removing the point makes the next onDraw drop that column's shading. For ACTION_UP,
            // the pointer is the last finger still down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // タッチが減った
                myPoints.remove(myPointerId);
                // Clearing the slot lets the same column sound again on the next touch.
                oldSound[myPointerId] = "noSound"; // 連続再生の抑制を解除
                break;
            // Cancel lifts every finger at once, so all positions and column labels are reset
            // together.
            case MotionEvent.ACTION_CANCEL:
                // ジェスチャ取り消し、全部のタッチを外す
                myPoints.clear();
                Arrays.fill(oldSound, "noSound");
                break;
            // All pointers are rescanned. A finger that stays in its column is skipped by the
            // check in mySound, and only a new or moved-across finger plays.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                for (pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
                    myPointerId = event.getPointerId(pointerIndex);
                    x = (int)event.getX(pointerIndex);
                    y = (int)event.getY(pointerIndex);
                    myPoints.put(myPointerId, new PointF(x,y));
                    mySound(x,y,myPointerId);// 音作成
                }
                break;
        }
        // Every event redraws the view. Returning true consumes the down event, so the view keeps
        // receiving the rest of the gesture.
        invalidate();// 再描画
        return true;
    }
    // SEなる
    public void mySound(int x,int y,int pointerId){
        // Picks the column with the same boundaries that onDraw uses. The SE_TYPE.length offsets
        // from 8 down to 1 resolve to sound indexes 0 through 7. For example, with width 1080, x =
        // 300 lies between xLine2 = 270 and xLine3 = 405. That gives label "e" and index 2, the
        // closed hi-hat.
        if(x < xLine1){
                if(oldSound[pointerId] != "c"){// 連続タッチの場合音をリリースするまで音停止
                    // Plays at full left and right volume, priority 1, with no looping and normal
                    // rate.
                    soundPool.play(sounds[SE_TYPE.length - 8], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "c";
                }
            }else if(x < xLine2){
                if (oldSound[pointerId] != "d"){
                    soundPool.play(sounds[SE_TYPE.length - 7], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "d";
                }
            }else if(x < xLine3){
                if(oldSound[pointerId] != "e"){
                    soundPool.play(sounds[SE_TYPE.length - 6], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "e";
                }
            }else if(x < xLine4){
                if(oldSound[pointerId] != "f"){
                    soundPool.play(sounds[SE_TYPE.length - 5], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "f";
                }
            }else if(x < xLine5){
                if(oldSound[pointerId] != "g"){
                    soundPool.play(sounds[SE_TYPE.length - 4], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "g";
                }
            }else if(x < xLine6){
                if(oldSound[pointerId] != "a"){
                    soundPool.play(sounds[SE_TYPE.length - 3], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "a";
                }
            }else if(x < xLine7){
                if(oldSound[pointerId] != "b"){
                    soundPool.play(sounds[SE_TYPE.length - 2], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "b";
                }
            }else{
                // The rightmost column covers everything from xLine7 up to the full width,
                // including the remainder pixels.
                if(oldSound[pointerId] != "cc"){
                    soundPool.play(sounds[SE_TYPE.length - 1], 1.0f, 1.0f, 1, 0, 1.0f);
                    oldSound[pointerId] = "cc";
                }
            }
    }

}
