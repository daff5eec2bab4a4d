/*
 * Binds MainActivity's layout views to its fields and wires its toolbar and navigation clicks to
 * its handler methods, then undoes both in unbind. The constructor looks up each view under the
 * given root and throws if a required id is missing. It keeps each clickable view in a private
 * field so unbind can detach its listener. unbind may run only once, and afterwards the activity's
 * view fields are null.
 */
package com.velvenex.radiomarcaasturias.modules.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcaasturias.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Holds the activity only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These views are not assigned to the activity, so these references are the only way unbind
   * reaches them to remove their listeners.
   */
  private View slidingMenuRightButtonView;
  private View slidingMenuLeftButtonView;
  private View logoRadioMarcaView;

  private View navDirectoView;
  private View navPodcastsView;
  private View navNewsView;
  private View navTwitterView;
  private View navWhatsappView;
  private View navContactoView;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity has set its
   * content view; otherwise the first required lookup finds no toolbar and throws.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding stops with an exception at the first missing or mistyped view, leaving earlier fields
   * assigned and later ones unset.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up under source and casts it to the given class; the
    // quoted string only names the field in the error raised when the view is absent or of another
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'toolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.navigationViewLeft = Utils.findRequiredViewAsType(source, R.id.navigation_view_left, "field 'navigationViewLeft'", NavigationView.class);
    target.navigationViewRight = Utils.findRequiredViewAsType(source, R.id.navigation_view_right, "field 'navigationViewRight'", NavigationView.class);
    target.contentLogin = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLogin'", LinearLayout.class);
    target.contentHolder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'contentHolder'", RelativeLayout.class);
    // Untyped lookup: the field receives a plain View, so unlike the typed lookups no cast can
    // fail here.
    target.byVelvenexContent = Utils.findRequiredView(source, R.id.byVelvenexContent, "field 'byVelvenexContent'");
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmentedGroup'", SegmentedGroup.class);
    target.smRightLocalPodcastsRecyclerView = Utils.findRequiredViewAsType(source, R.id.slidingRightLocalRecyclerView, "field 'smRightLocalPodcastsRecyclerView'", RecyclerView.class);
    target.smRightRemotePodcastsRecyclerView = Utils.findRequiredViewAsType(source, R.id.slidingRightRecyclerView, "field 'smRightRemotePodcastsRecyclerView'", RecyclerView.class);
    target.localEmptyDataSetView = Utils.findRequiredView(source, R.id.localEmptyDataSetView, "field 'localEmptyDataSetView'");
    target.remoteEmptyDataSetView = Utils.findRequiredView(source, R.id.remoteEmptyDataSetView, "field 'remoteEmptyDataSetView'");
    target.localPodcastsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.localSwipeRefreshLayout, "field 'localPodcastsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.remotePodcastsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.remoteSwipeRefreshLayout, "field 'remotePodcastsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.twitterLogin = Utils.findRequiredViewAsType(source, R.id.btnLoginTwitterMain, "field 'twitterLogin'", LinearLayout.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textNameLeftDrawer, "field 'textName'", TextView.class);
    target.textHashtag = Utils.findRequiredViewAsType(source, R.id.textHashtagLeftDrawer, "field 'textHashtag'", TextView.class);
    target.imgLogin = Utils.findRequiredViewAsType(source, R.id.imgLoginLeftDrawer, "field 'imgLogin'", ImageView.class);
    target.bordeLogin = Utils.findRequiredView(source, R.id.contentBordeLogin, "field 'bordeLogin'");
    target.imgCloseLogin = Utils.findRequiredViewAsType(source, R.id.imgCloseLogin, "field 'imgCloseLogin'", IconTextView.class);

    // One local is reused for every clickable view; each is copied into its own field before the
    // next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.slidingMenuRightButton, "method 'onClickRightButton'");
    slidingMenuRightButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // next main-thread pass, and that state is shared across instances, so a quick double tap, or
    // taps on two of these views, runs only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The anonymous listener captures target, so the view keeps the activity reachable until
        // unbind clears the listener.
        target.onClickRightButton();
      }
    });

    view = Utils.findRequiredView(source, R.id.slidingMenuLeftButton, "method 'onClickLeftButton'");
    slidingMenuLeftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickLeftButton();
      }
    });

    view = Utils.findRequiredView(source, R.id.logoRadioMarca, "method 'OnClickImgToolbar'");
    logoRadioMarcaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickImgToolbar();
      }
    });

    view = Utils.findRequiredView(source, R.id.nav_directo, "method 'OnClickNavDirecto'");
    navDirectoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickNavDirecto();
      }
    });

    view = Utils.findRequiredView(source, R.id.nav_podcasts, "method 'OnClickNavPodcasts'");
    navPodcastsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickNavPodcasts();
      }
    });

    view = Utils.findRequiredView(source, R.id.nav_news, "method 'OnClickNavNews'");
    navNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickNavNews();
      }
    });

    view = Utils.findRequiredView(source, R.id.nav_twitter, "method 'OnClickNavTwitter'");
    navTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickNavTwitter();
      }
    });

    view = Utils.findRequiredView(source, R.id.nav_whatsapp, "method 'OnClickNavWhatsapp'");
    navWhatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickNavWhatsapp();
      }
    });

    view = Utils.findRequiredView(source, R.id.nav_contacto, "method 'OnClickNavContacto'");
    navContactoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickNavContacto();
      }
    });
  }

  /**
   * Marked CallSuper, so an override must still call this to release the bindings.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here with a clear message instead of dereferencing the already-nulled
    // private view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so a failure partway through still leaves the binding
    // marked as cleared.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree; any later use of them
    // after unbind hits null rather than stale views.
    target.toolbar = null;
    target.mDrawerLayout = null;
    target.navigationViewLeft = null;
    target.navigationViewRight = null;
    target.contentLogin = null;
    target.contentHolder = null;
    target.byVelvenexContent = null;
    target.segmentedGroup = null;
    target.smRightLocalPodcastsRecyclerView = null;
    target.smRightRemotePodcastsRecyclerView = null;
    target.localEmptyDataSetView = null;
    target.remoteEmptyDataSetView = null;
    target.localPodcastsSwipeRefreshLayout = null;
    target.remotePodcastsSwipeRefreshLayout = null;
    target.twitterLogin = null;
    target.textName = null;
    target.textHashtag = null;
    target.imgLogin = null;
    target.bordeLogin = null;
    target.imgCloseLogin = null;

    // Removing each listener breaks the view-to-activity reference held by the anonymous
    // listeners; the private field is nulled afterwards so the binding itself keeps no views.
    slidingMenuRightButtonView.setOnClickListener(null);
    slidingMenuRightButtonView = null;
    slidingMenuLeftButtonView.setOnClickListener(null);
    slidingMenuLeftButtonView = null;
    logoRadioMarcaView.setOnClickListener(null);
    logoRadioMarcaView = null;
    navDirectoView.setOnClickListener(null);
    navDirectoView = null;
    navPodcastsView.setOnClickListener(null);
    navPodcastsView = null;
    navNewsView.setOnClickListener(null);
    navNewsView = null;
    navTwitterView.setOnClickListener(null);
    navTwitterView = null;
    navWhatsappView.setOnClickListener(null);
    navWhatsappView = null;
    navContactoView.setOnClickListener(null);
    navContactoView = null;
  }
}
