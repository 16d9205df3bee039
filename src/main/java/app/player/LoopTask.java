package app.player;

import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.l0;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.widget.i_2;
import androidx.core.widget.j_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import background.ReferenceCleaner;
import background.TaskScheduler;

import browser.ConnectionCleanup;

import com.bumptech.glide.p_2;

import drawable.AnimatedDrawableContainer;

import java.lang.ref.ReferenceQueue;
import java.util.WeakHashMap;

import references.TrackedReference;

import scheduling.ScheduledJob;

import status.PlayerStatus;

import view.ViewCompat;
import view.ViewCompatApi16;

/**
 * Runs one fixed action chosen by kind against target, which must match the type its case casts
 * to.
 */
public final class LoopTask implements Runnable {
public final int kind;

    public final Object target;

        public LoopTask(Object target, int kind) {

            this.kind = kind;

            this.target = target;

        }

    

        @Override
        public final void run() {
switch (kind) {

// This reposts itself every 200 ms while playing with a listener set. A null player, a pause or a
// missing listener ends the chain.
case 0: { VideoPlayerAdapter vpa=(VideoPlayerAdapter) target; PlayerStatus ps=vpa.player; if(ps==null)return; if(ps.isPlaying())if(vpa.listener!=null){vpa.listener.onProgress(); vpa.handler.postDelayed(this, 200);} return; }

// A return of -1 ends the loop. Positive nanoseconds are split for wait(long, int): 2,500,000 ns
// becomes wait(2, 500000). Zero reruns at once, and an interrupt only cuts the wait short.
case 1: while(true) { long nanos = ((TaskScheduler) target).runDue(System.nanoTime());if (nanos == -1) {return;}
                            if (nanos > 0L) {
                                long millis = nanos / 1000000L;
                                nanos -= 1000000L * millis;
                                synchronized (target) {
                                    try {
                                        ((TaskScheduler) target).wait(millis, (int) nanos);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                        }

// Only the exception with this exact message is swallowed; any other IllegalStateException is
// rethrown.
case 2: try{ComponentActivity.a((ComponentActivity) target);}catch (IllegalStateException e) {if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {throw e;}}return;

// Item-change dispatch is paused during the rebuild and resumed in finally. If either panel
// callback returns false, the menu is left empty.
case 3: { l0 l=(l0) target; Menu sv=l.p(); MenuBuilder sv2 = sv instanceof MenuBuilder ? (MenuBuilder) sv : null; if (sv2 != null)sv2.stopDispatchingItemsChanged(); try{sv.clear(); if(!l.c.h.onCreatePanelMenu(0,sv)||!l.c.onPreparePanel(0,null,sv))sv.clear();}finally {if(sv2 != null)sv2.startDispatchingItemsChanged();} return; }

// The factor 4c − 4c² is 0 at c = 0 and c = 1 and peaks at 1 when c = 0.5. A cancel event (action
// 3) is sent at most once before scrolling starts.
case 4: { i_2 i=(i_2) target; if(i.v) { androidx.core.widget.a_2 mScroller = i.h; if(i.t) { i.t=false; long now = mScroller.e = AnimationUtils.currentAnimationTimeMillis(); mScroller.g = -1L; mScroller.f = now; mScroller.h = 0.5F;}
                        if ((mScroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > mScroller.g + (long) mScroller.i) || !i.e()) {i.v = false;}
                        else
                        { if (i.u) {i.u = false; long a=SystemClock.uptimeMillis(); MotionEvent o=MotionEvent.obtain(a, a, 3, 0.0F, 0.0F, 0); i.j.onTouchEvent(o); o.recycle();}
                            // Elapsed time is measured from the last frame, so the start time must
                            // be set first.
                            if (mScroller.f == 0L) {throw new RuntimeException("Cannot compute scroll delta before calling start()");}
                                        long b_=AnimationUtils.currentAnimationTimeMillis(); float c = mScroller.a(b_); long ate = b_-mScroller.f; mScroller.f=b_; int df = (int)(ate * (c * 4.0F + -4.0F * c * c) * mScroller.d); j_2.b(i.x, df); WeakHashMap animators = ViewCompat.animatorMap; ViewCompatApi16.postOnAnimation(i.j, this);} } return; }

case 5: ((androidx.customview.widget.h_2) target).s(0); return;

case 6: { p_2 pp2 = (p_2) target; pp2.j.m(pp2); return; }

case 7: { AnimatedDrawableContainer ee=(AnimatedDrawableContainer) target; ee.animate(true); ee.invalidateSelf(); return; }

// 3 and 5 are Gravity.LEFT and Gravity.RIGHT. The cancel event is dispatched to the children only
// once, guarded by the flag set afterwards.
case 8: { androidx.drawerlayout.widget.b_2 bb=(androidx.drawerlayout.widget.b_2) target; int abs=bb.b.o; int apD=bb.a; boolean z=(apD==3); final DrawerLayout dl=bb.d; View vvv; if(z){vvv=dl.d(3); abs=(vvv!=null?-vvv.getWidth():0)+abs;}else{vvv=dl.d(5); abs=dl.getWidth()-abs;} if(vvv!=null&&((z&&vvv.getLeft()<abs)||(!z&&vvv.getLeft()>abs))&&dl.g(vvv)==0){DrawerLayout.LayoutParams cc=(DrawerLayout.LayoutParams)vvv.getLayoutParams(); bb.b.v(vvv, abs, vvv.getTop()); cc.c=true; dl.invalidate(); View v=dl.d((apD==3)?5:3); if(v!=null)dl.b(v); if(!dl.y){long tm=SystemClock.uptimeMillis(); MotionEvent o=MotionEvent.obtain(tm, tm, 3, 0.0F, 0.0F, 0); int cni = dl.getChildCount(); for (int j = 0; j < cni; j++)dl.getChildAt(j).dispatchTouchEvent(o); o.recycle(); dl.y=true;}} return; }

case 9: ((ViewPager) target).j(0); return;

// This blocks on the reference queue forever. An interrupt is re-asserted and the loop continues,
// so the case never returns.
case 10: { ReferenceCleaner hh=(ReferenceCleaner) target; TrackedReference rr; while(true)try{rr=(TrackedReference)((ReferenceQueue) hh.referenceQueue).remove(); hh.cleanUp(rr);}catch(InterruptedException e){Thread.currentThread().interrupt();} }

// The connection is removed by the messenger's binder, so it must be the same binder used when it
// was added.
case 11: { ConnectionCleanup aaa=(ConnectionCleanup) target; aaa.service.connections.remove(((Messenger) aaa.callbacks.messenger).getBinder()); return; }

default: ((ScheduledJob) target).execute();

}}}
