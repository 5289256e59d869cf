/*
 * Draws a 3×3 grid of dots, lets the user trace a path across them, and records the visited dots
 * as a string of digit indices 0–8. initResources scales the three dot images, creates the paint
 * and the buffer, and has layoutDots place nine GestureDot objects. handleTouch selects dots and
 * links each selected dot to the next one, and onDraw renders the images and link lines from that
 * selection state. On finger up the listener receives the buffer; if markError was called before
 * the error check, the error look is shown until a background thread clears it after a short
 * delay.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import com.jd.jrapp.library.widget.statusbar.DisplayUtil;

/**
 * 金融用手势密码view
 *
 */
public class GesturePasswordView extends BaseWidgetView {
  /**
   * Milliseconds the error look stays on screen before the background thread resets the pattern.
   */
  private static final int DEFAULT_DELAY = 100;
  private Context context = null;

  //记录动点位置
  private int startX = 0, startY = 0;
  /**
   * Current finger position during a move. If this or startX/startY is zero, no trailing line is
   * drawn, and ACTION_UP sets all four to zero.
   */
  private int touchX;
  private int touchY;

  /**
   * Set on finger up. While it is still true, the next touch only clears the pattern.
   */
  private boolean isFinished = false;//九宫图解锁完成标志位
  private boolean isError = false;//九宫图解锁密码错误标志位
  private boolean hidden = false;//是否隐藏
  /**
   * Visited dot indices in order, one digit character per dot.
   */
  private StringBuffer passwordBuffer = null;//存储密码序列的StringBuffer
  private Paint paint = null;

  //手势点状态图片
  private Bitmap normalBitmap = null;
  private int normalHalfWidth = 0;
  private Bitmap correctBitmap = null;
  private Bitmap errorBitmap = null;
  /**
   * Width of the scaled selected-state image. It sets both the dot spacing and the hit radius
   * (correctHalfWidth).
   */
  private int correctWidth = 0;
  private int correctHalfWidth = 0;
  /**
   * Nine dots in row-major order, so the array index equals each dot's own index.
   */
  private GestureDot[] dots = null;

  public GesturePasswordView(Context context) {
    super(context);

    this.context = context;
    initResources();

  }

  public GesturePasswordView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;
    initResources();
  }

  /**
   * Each image is decoded and scaled to 60dp wide, keeping its aspect ratio. Because of the null
   * checks, a second call from onAttachedToWindow reuses the bitmaps, paint and buffer. layoutDots
   * still rebuilds every dot, which drops any selection.
   */
  private void initResources() {
    if (normalBitmap == null) {
      Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_static);
      float scale = dpToPx(60) / (float) tmp.getWidth();

      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);

      normalBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
      normalHalfWidth = normalBitmap.getWidth() / 2;

    }
    if (correctBitmap == null) {
      Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_correct);
      float scale = dpToPx(60) / (float) tmp.getWidth();

      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);

      correctBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
      correctWidth = correctBitmap.getWidth();
      correctHalfWidth = correctWidth / 2;
    }
    if (errorBitmap == null) {
      Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_erro);
      float scale = dpToPx(60) / (float) tmp.getWidth();

      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);

      errorBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
      correctWidth = correctBitmap.getWidth();
      correctHalfWidth = correctWidth / 2;
    }
    if (dots == null) {
      dots = new GestureDot[9];
    }
    if (paint == null) {
      paint = new Paint();
      paint.setColor(Color.parseColor("#4D7BFE"));
      paint.setAlpha(244);
      paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.widget_gesture_width_size));
      paint.setAntiAlias(true);
      paint.setStrokeCap(Paint.Cap.ROUND);
    }

    if (passwordBuffer == null) {
      passwordBuffer = new StringBuffer();
    }
    // Must run after the bitmaps are scaled, since the grid positions use correctWidth and both
    // half widths.
    this.layoutDots(this.dots);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    initResources();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawDots(canvas);
    // Draws the rubber-band line from the last selected dot's center to the finger.
    if (touchX != 0 && touchY != 0 && startX != 0 && startY != 0) {
      if (!hidden) {
        canvas.drawLine(startX, startY, touchX, touchY, paint);
      }
    }
    super.onDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false on this touch leaves the rest of the gesture undelivered, so the whole touch
    // only clears the old pattern.
    if (isFinished) {//如果密码完成，需要进行重置
      this.resetPattern();
      return false;
    } else {
      handleTouch(event);
    }
    return true;
  }

  public void setGesturePwd(String gesturePwd) {
    // Replaces the stored sequence. What is drawn follows the dots' selected flags, which this
    // leaves unchanged.
    passwordBuffer.replace(0, passwordBuffer.length(), gesturePwd);
    this.invalidate();
  }

  public void setHide(boolean hide) {
    hidden = hide;
  }

  private void resetState(){
    this.isError = false;
    this.resetPattern();
    invalidate();
  }

  /**
   * 重置状态
   */
  private void resetPattern() {
    // Unselects each dot and points its link back at itself, which hasLink reads as no link.
    // isError is left as it is.
    for (GestureDot dot : dots) {
      if (dot != null) {
        dot.setSelected(false);
        dot.setLinkedIndex(dot.getIndex());
      }
    }

    passwordBuffer.delete(0, passwordBuffer.length());
    isFinished = false;
  }

  /**
   * 处理触摸事件
   *
   * @param event
   */
  private void handleTouch(MotionEvent event) {
    switch (event.getAction()) {
      // A press outside every dot selects nothing. The first dot entered during a move then starts
      // the sequence instead.
      case MotionEvent.ACTION_DOWN: {
        int x = (int) event.getX();
        int y = (int) event.getY();

        for (GestureDot dot : dots) {
          if (dot == null) break;
          if (dot.hitTest(x, y)) {
            dot.setSelected(true);
            startX = dot.getX();
            startY = dot.getY();
            passwordBuffer.append(dot.getIndex());
            break;
          }
        }
        invalidate();
      }
      break;
      case MotionEvent.ACTION_MOVE: {
        touchX = (int) event.getX();
        touchY = (int) event.getY();

        // At most one new dot is taken per move event, and dots already selected are passed over,
        // so no index repeats.
        for (GestureDot dot : dots) {
          if (dot != null && dot.hitTest(touchX, touchY) && !dot.isSelected()) {
            dot.setSelected(true);

            startX = dot.getX();
            startY = dot.getY();

            int length = passwordBuffer.length();
            if (length != 0) {
              // Indices are single digits, so the last character turns straight back into the
              // previous dot's index.
              int index = passwordBuffer.charAt(length - 1) - '0';//窥视前面的的触摸位置
              GestureDot peek = dots[index];
              // Fills in a skipped dot. Going from dot 0 (top-left) to dot 2 (top-right), the
              // midpoint of their centers is dot 1's center, so a free dot 1 is selected, the
              // links run 0→1→2 and the buffer becomes 012. For neighbours such as 0 and 1, the
              // midpoint is (correctWidth + gap) / 2 from each center, which is not strictly
              // inside either circle, so nothing is inserted.
              GestureDot middle = findDotAt((peek.getX() + dot.getX()) / 2, (peek.getY() + dot.getY()) / 2);//补上两点之间被跳过的点
              if (middle != null && !middle.isSelected()) {
                dots[index].setLinkedIndex(middle.getIndex());
                middle.setSelected(true);
                passwordBuffer.append(middle.getIndex());

                peek = middle;
              }
              peek.setLinkedIndex(dot.getIndex());
            }

            passwordBuffer.append(dot.getIndex());
            break;
          }
        }
        invalidate();
      }
      break;
      case MotionEvent.ACTION_UP: {
        touchX = touchY = 0;
        startX = startY = 0;
        isFinished = true;
        // The listener gets the live buffer, which the non-error path clears right after
        // onComplete returns. Calling markError inside onComplete is what sends control into the
        // error branch below.
        if (null != listener && !TextUtils.isEmpty(passwordBuffer)) {
          listener.onComplete(passwordBuffer);
        }

        if (isError) {
          // Keeps the error images for DEFAULT_DELAY ms, then restores the line color and clears
          // the pattern. It uses postInvalidate because it runs off the UI thread.
          new Thread(
                  new Runnable() {
                    @Override
                    public void run() {
                      try {
                        Thread.sleep(DEFAULT_DELAY);
                      } catch (InterruptedException e) {
                        e.printStackTrace();
                      }

                      isError = false;
                      paint.setColor(Color.parseColor("#4D7BFE"));
                      resetPattern();
                      postInvalidate();
                    }
                  }
          )
                  .start();
          invalidate();
        } else {
          resetState();
        }
      }
      break;
    }
  }


  /**
   * 初始化点的位置
   *
   * @param dots
   */
  private void layoutDots(GestureDot[] dots) {
    // The view is as wide as the screen (half of it on a large screen) and 2 × margin shorter than
    // that, with the first row at y = 0.
    int widgetWidth = context.getResources().getDisplayMetrics().widthPixels;
    int margin = dpToPx(62);
    if (DisplayUtil.isLargeScreen(context)) {
        widgetWidth = widgetWidth / 2;
    }
    LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(widgetWidth, widgetWidth - margin * 2);
    setLayoutParams(widgetParams);

    int length = dots.length;//点数组长度

    //设置各个点的坐标
    int gap = (widgetWidth - correctWidth * 3 - margin * 2) / 2;
    //点的绘制位置与左上角位置
    int dx = margin + correctHalfWidth - normalHalfWidth, dy = 0 + correctHalfWidth - normalHalfWidth;
    // ox/oy give each cell's top-left, where the normal image is drawn, and dx/dy shift by the
    // difference of half widths for the selected images. With a 1080px width, a 186px margin and a
    // 180px correctWidth, gap is (1080 - 540 - 372) / 2 = 84, so the columns start at x = 186, 450
    // and 714.
    int ox = margin, oy = 0;
    for (int i = 0; i < length; i++) {
      // Indices 3 and 6 start rows two and three: x returns to the margin and y moves down by one
      // cell plus the gap.
      if (i == 3 || i == 6) {//换到下一行
        dx = margin + correctHalfWidth - normalHalfWidth;
        dy += correctWidth + gap;
        ox = margin;
        oy += correctWidth + gap;
      }
      dots[i] = new GestureDot(i, dx, dy, ox, oy);
      dx += correctWidth + gap;
      ox += correctWidth + gap;
    }
  }

  /**
   * 画点
   *
   * @param canvas
   */
  private void drawDots(Canvas canvas) {
    // Switches the shared paint to the error color, so the link lines drawn below change color
    // too. The delayed reset in handleTouch sets it back.
    if (isError) {
      paint.setColor(Color.parseColor("#ff3153"));
    }
    for (GestureDot dot : dots) {
      if (dot == null) continue;
      if (!dot.isSelected()) {
        canvas.drawBitmap(normalBitmap, dot.getOriginX(), dot.getOriginY(), null);//画普通状态的点
      } else {
        if (isError) {
          canvas.drawBitmap(errorBitmap, dot.getDrawX(), dot.getDrawY(), null);//画错误状态的点
        } else {
          // When hidden, selected dots look like unselected ones and no link lines are drawn, so
          // the path stays invisible.
          if(hidden){
            canvas.drawBitmap(normalBitmap, dot.getOriginX(), dot.getOriginY(), null);
          }else{
            canvas.drawBitmap(correctBitmap, dot.getDrawX(), dot.getDrawY(), null);//画正确状态的点
          }
        }

      }
    }
    if(!hidden){
      for (GestureDot dot : dots) {
        if (dot == null) continue;
        // Link lines run between dot centers. A dot that points at itself has no link, which
        // covers the last dot of a path.
        if (dot.isSelected() && dot.hasLink()) {
          int index = dot.getLinkedIndex();
          canvas.drawLine(dot.getX(), dot.getY(), dots[index].getX(), dots[index].getY(), paint);
        }
      }
    }

  }

  /**
   * 寻找坐标所在的点
   *
   * @param x
   * @param y
   * @return 所在的点，没有则为null
   */
  private GestureDot findDotAt(int x, int y) {
    // Returns the first dot whose circle contains the point, or null.
    GestureDot r = null;
    for (GestureDot dot : dots) {
      if (dot.hitTest(x, y)) {
        r = dot;
        break;
      }
    }
    return r;
  }

  /**
   * 手势结束回调接口
   */
    public OnPatternCompleteListener listener;

  public interface OnPatternCompleteListener {
    void onComplete(StringBuffer passwd);
  }

  /**
   * 解锁密码错误设置
   */
  public void markError() {
    // Only takes effect if called before the isError check on finger up, for example from inside
    // onComplete.
    isError = true;
  }

  /**
   * 点
   *
   */
  private class GestureDot {
    private int index;//点 0-8 哪个点
    /**
     * Index of the next dot in the path. A value equal to index means no link.
     */
    private int linkedIndex;//连接的目标位置
    private boolean selected; //点是否被选中
    private int drawX, drawY;//选中状态图片的绘制位置
    private int originX, originY;//点的左上角位置

    public GestureDot(int index, int drawX, int drawY, int originX, int originY) {
      this.index = index;
      this.linkedIndex = index;
      this.drawX = drawX;
      this.drawY = drawY;
      this.originX = originX;
      this.originY = originY;
    }

    public int getDrawX() {
      return drawX;
    }

    public int getDrawY() {
      return drawY;
    }

    public int getIndex() {
      return index;
    }

    public int getLinkedIndex() {
      return linkedIndex;
    }

    public int getOriginX() {
      return originX;
    }

    public int getOriginY() {
      return originY;
    }

    public boolean hasLink() {
      return index != linkedIndex;
    }

    public boolean isSelected() {
      return selected;
    }

    /**
     * Center of the dot: the cell's top-left plus half the selected image width.
     */
    public int getX() {
      return originX + correctHalfWidth;
    }

    public int getY() {
      return originY + correctHalfWidth;
    }

    public void setLinkedIndex(int linkedIndex) {
      this.linkedIndex = linkedIndex;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    /**
     * The radius is correctHalfWidth and the comparison is strict, so a point exactly on the edge
     * misses.
     */
    public boolean hitTest(int x, int y) {
      //勾股定理判断是否在点的圆内
      return Math.pow(x - (originX + correctHalfWidth), 2) + Math.pow(y - (originY + correctHalfWidth), 2) < Math.pow(correctHalfWidth, 2);
    }
  }

}
