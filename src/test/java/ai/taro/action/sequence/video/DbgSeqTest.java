package ai.taro.action.sequence.video;
import android.animation.ValueAnimator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
@RunWith(RobolectricTestRunner.class)
public class DbgSeqTest {
  @Test public void dbg() {
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    ValueAnimator v = ValueAnimator.ofInt(0, 100);
    v.setDuration(16000);
    v.start();
    System.out.println("DBG up=" + android.os.SystemClock.uptimeMillis() + " anim=" + android.view.animation.AnimationUtils.currentAnimationTimeMillis() + " nano=" + System.nanoTime()/1000000);
    ShadowLooper.idleMainLooper();
    System.out.println("DBG running=" + v.isRunning() + " val=" + v.getAnimatedValue());
    for (int i = 0; i < 60; i++) ShadowLooper.idleMainLooper(17, java.util.concurrent.TimeUnit.MILLISECONDS);
    System.out.println("DBG running=" + v.isRunning() + " val=" + v.getAnimatedValue() + " up=" + android.os.SystemClock.uptimeMillis());
  }
}
