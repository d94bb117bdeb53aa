/*
 * Bundles many unrelated callback and wrapper roles behind one object, whose behaviour depends on
 * the kind code and the untyped payload set at construction. Each constructor fixes kind and
 * either builds the payload or stores it, and most methods cast payload to the type they need, so
 * using a method that does not match the holder's kind fails at run time. The roles include a
 * provider client with query and close, a ContentInfo wrapper, a binder request sender, menu and
 * window callbacks, CoordinatorLayout inset handling, a name/value list, and retrying ad signal
 * web-view setup.
 */
package app.compat;

import accessibility.ViewCommand;

import ads.AdsConfig;
import ads.RequestBuilder;

import adsutil.AdsLog;
import adsutil.BackgroundExecutors;

import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.F_2;

import api.RemoteCall;

import binder.BaseBinderProxy;
import binder.ParcelHelper;

import callbacks.LoadCallback;

import client.ClientConnection;
import client.ServiceStub;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.N7;
import com.google.android.gms.internal.ads.S7;
import com.google.android.gms.internal.ads.Xw;
import com.google.android.gms.internal.ads.hc;
import com.google.android.gms.internal.ads.q8;

import content.ContentInfoFallback;

import executors.ExecutorUtil;

import fonts.ProviderClientWrapper;

import headers.HeaderList;

import holder.ValueHolder;

import inputcontent.LinkedContentInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import menu.MenuCallback;
import menu.MenuEventCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import os.CancelListener;
import os.HandlerFactory;

import provider.ApplicationComponent;
import provider.ApplicationModule;
import provider.ApplicationProvider;
import provider.ValueProvider;

import remote.RemoteClient;
import remote.RequestPayload;

import request.LoadRequest;

import runtime.AdsRuntime;

import services.ResponseHandler;
import services.ResponseListener;
import services.ServiceHandler;
import services.ServiceRuntime;

import signal.AdLoadTask;
import signal.SignalGenerator;
import signal.WebViewLoadResult;

import supply.ValueSource;

import tasks.TaskSource;

import textview.TextViewWrapper;

import threads.WorkerThreadFactory;

import ui.ActionBarImpl;
import ui.WindowDelegate;

import v4.EventReporter;

import view.ContentInfoAccess;
import view.InsetsImpl;
import view.InsetsListener;
import view.ViewSupport;
import view.WindowInsetsWrapper;

import widget.OverflowMenuPresenter;

// Shared callback holder; kind selects which payload and behaviour apply.
public final class TaggedHolder implements InsetsListener, Xw, ProviderClientWrapper, ContentInfoAccess, RemoteCall,
        ViewCommand, androidx.activity.result.b_2, CancelListener, ValueSource, ValueProvider, MenuCallback,
        MenuEventCallback, ResponseListener {
    /**
     * Untyped state for the current kind. It is null after the (int, boolean) constructor, and it
     * can be null for kind 6 when no provider client was acquired.
     */
    public Object payload;
    /**
     * Role selector fixed at construction. Only toString, provide, onOpenSubMenu, onCloseMenu and
     * the int constructor branch on it; the other methods rely on the caller having built the
     * right kind.
     */
    public final int kind;

    @Override
    public void i(Object obj) {
        int i = 0;
        F_2 fragmentManager = (F_2) payload;
        Map map = (Map) obj;
        String[] keys = (String[]) map.keySet().toArray(new String[0]);
        ArrayList values = new ArrayList(map.values());
        int[] results = new int[values.size()];
        while (i < values.size()) {
            results[i] = ((Boolean) values.get(i)).booleanValue() ? 0 : -1;
            i++;
        }
        // pollFirst takes the head entry from the fragment manager's C collection. When that
        // collection is empty it returns null, so the method logs and returns without looking up
        // any fragment.
        androidx.fragment.app.C_2 info = (androidx.fragment.app.C_2) fragmentManager.C.pollFirst();
        if (info == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        String who = info.z;
        // An id from z that is not found is only logged, and the method then ends just as it does
        // when the id is found.
        if (fragmentManager.c.l(who) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        }
    }

    /**
     * Stores an existing object as the payload. The caller must pass an object of the type that
     * the methods for this kind cast to.
     */
    public TaggedHolder(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * Builds the payload itself. Kind 16 gets an empty list with capacity 20, the shape that
     * removeIgnoreCase and buildStringArray cast to. Kind 28 gets a RequestBuilder. Any other kind
     * gets a main-looper Handler whose messages are asynchronous.
     */
    public TaggedHolder(int i) {
        this.kind = i;
        if (i != 16) {
            if (i != 28) {
                Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                // Older releases expose the async flag only through the hidden three-argument
                // Handler constructor, which is reached here by reflection with Boolean.TRUE.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = HandlerFactory.createAsync(mainLooper);
                } else {
                    try {
                        handler = (Handler) Handler.class
                                .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                                .newInstance(mainLooper, null, Boolean.TRUE);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        // If that constructor cannot be found or called, a plain Handler on the
                        // main looper is used instead. Its messages are not marked asynchronous
                        // but still run on the main thread.
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e) {
                        // An exception thrown inside the constructor is unwrapped: unchecked
                        // causes are rethrown as they are, and a checked cause is wrapped in a
                        // RuntimeException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw ((RuntimeException) cause);
                        } else if (cause instanceof Error) {
                            throw ((Error) cause);
                        } else {
                            throw new RuntimeException(cause);
                        }
                    }
                }
                this.payload = handler;
                return;
            }
            RequestBuilder requestBuilder = new RequestBuilder();
            this.payload = requestBuilder;
            // The builder starts with one fixed test-device entry, which addTestDeviceBundle can
            // remove again.
            requestBuilder.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        } else {
            this.payload = new ArrayList(20);
        }
    }

    public TaggedHolder(TextView textView) {
        this.kind = 14;
        this.payload = new TextViewWrapper(textView);
    }

    public TaggedHolder(ContentInfo contentInfo) {
        this.kind = 8;
        // getClass() dereferences the argument, so a null ContentInfo fails here with a
        // NullPointerException rather than later in getClip or getFlags.
        contentInfo.getClass();
        this.payload = (ContentInfo) contentInfo;
    }

    public TaggedHolder(Context context, Uri uri) {
        this.kind = 6;
        // acquireUnstableContentProviderClient returns null when no provider matches the uri; both
        // query and close handle that null.
        this.payload = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public TaggedHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 9;
        // From API 25 the linked content type is used. Below that, a ContentInfoFallback is built
        // with the same uris and description plus an extra value of 10.
        if (Build.VERSION.SDK_INT >= 25) {
            this.payload = new LinkedContentInfo(uri, clipDescription, uri2);
        } else {
            this.payload = new ContentInfoFallback(uri, clipDescription, uri2, 10);
        }
    }

    public TaggedHolder(WorkerThreadFactory threadFactory) {
        this.kind = 23;
        // With zero core threads, no thread cap and a SynchronousQueue, every task goes straight
        // to an idle thread or a new one. Threads end after 60 idle seconds, so an unused pool
        // holds no threads.
        this.payload = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    /**
     * Only sets kind; payload stays null until a caller assigns it.
     */
    public TaggedHolder(int i, boolean z) {
        this.kind = i;
    }

    /**
     * Requires a kind 28 holder. Stores the bundle as network extras under the AdMobAdapter class
     * name.
     */
    public void addTestDeviceBundle(Bundle bundle) {
        RequestBuilder requestBuilder = (RequestBuilder) this.payload;
        requestBuilder.networkExtras.putBundle(AdMobAdapter.class.getName(), bundle);
        // The fixed test-device entry is dropped only when the bundle's _emulatorLiveAds flag is
        // true; a missing key reads as false and keeps the entry.
        if (AdMobAdapter.class.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds")) {
            requestBuilder.testDevices.remove("B3EEABB8EE11C2BE770B684D95219ECB");
        }
    }

    @Override
    public void accept(Object obj, Object obj2) {
        try {
            RemoteClient remoteClient = (ClientConnection) obj;
            TaskSource taskSource = (TaskSource) obj2;
            BaseBinderProxy proxy = (ServiceStub) remoteClient.getService();
            RequestPayload requestPayload = (RequestPayload) this.payload;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            int marker = ParcelHelper.marker;
            // A leading int tells the receiver whether a payload follows: 0 for null, or 1
            // followed by the payload's own parcel form.
            if (requestPayload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                requestPayload.writeToParcel(parcel, 0);
            }
            try {
                // Transaction code 1 is sent with a null reply parcel, so nothing is read back.
                // The finally block recycles the request parcel even when transact throws.
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            taskSource.setResult(null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void close() {
        try {
            // Releases the kind 6 client. A null client, left when no provider matched the uri,
            // makes this a no-op; otherwise the client is closed through AutoCloseable where its
            // type implements it, or else release() is called.
            ContentProviderClient contentProviderClient = (ContentProviderClient) this.payload;
            if (contentProviderClient != null) {
                if (contentProviderClient instanceof AutoCloseable) {
                    ((AutoCloseable) contentProviderClient).close();
                } else if (contentProviderClient instanceof ExecutorService) {
                    ExecutorUtil.shutdownAndWait((ExecutorService) contentProviderClient);
                } else {
                    contentProviderClient.release();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean perform(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) this.payload;
        // Needs a DrawerLayout payload. Returns false without acting when the static l check fails
        // or g reports 2; otherwise it calls b(view, true) and reports the command as handled.
        if (!DrawerLayout.l(view) || drawerLayout.g(view) == 2) {
            return false;
        }
        drawerLayout.b(view, true);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        // Runs the fixed selection "query = ?" filled from selectionArgs. Callers get null both
        // when no client was acquired and when the remote call fails, so they must handle a null
        // Cursor.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.payload;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem) {
        // Returns false for every item, so this holder never claims a menu selection.
        return false;
    }

    @Override
    public WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
        // Needs a CoordinatorLayout payload. The insets are returned unchanged, so this listener
        // never consumes them.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.payload;
        InsetsImpl impl = insets.impl;
        int i = 0;
        // Insets equal to the last ones seen skip all work. Changed insets are stored in M so the
        // next call can compare against them.
        if (!Objects.equals(coordinatorLayout.M, insets)) {
            coordinatorLayout.M = insets;
            boolean willNotDraw = true;
            // N records whether a top inset exists. Drawing stays disabled only when there is
            // neither a top inset nor a background; for example, a top inset of 0 and no
            // background give setWillNotDraw(true).
            boolean drawTopBackground = insets.getTopInset() > 0;
            coordinatorLayout.N = drawTopBackground;
            if (drawTopBackground || coordinatorLayout.getBackground() != null) {
                willNotDraw = false;
            }
            coordinatorLayout.setWillNotDraw(willNotDraw);
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                while (i < childCount) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap viewMap = ViewSupport.viewMap;
                    if (childAt.getFitsSystemWindows() && ((ChildLayoutParams) childAt.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                    i++;
                }
            }
            // Layout is requested only when the insets changed, so children are laid out again
            // against the new values.
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public Object provide() {
        Application application;
        if (this.kind != 18) {
            // Any kind other than 18 expects an ApplicationProvider payload and wraps the
            // application it provides in an ApplicationModule.
            return new ApplicationModule((Application) ((ApplicationProvider) this.payload).provide());
        }
        // Kind 18 instead reads the application straight from a ValueHolder.
        application = (Application) ((ValueHolder) this.payload).value;
        return new ApplicationComponent(application);
    }

    @Override
    public Object get() {
        // Returns the raw payload without a cast, whatever the kind.
        return this.payload;
    }

    @Override
    public ClipData getClip() {
        // These ContentInfo accessors require a kind 8 holder, whose payload is the ContentInfo
        // given to the constructor.
        return ((ContentInfo) this.payload).getClip();
    }

    public ServiceHandler getServiceHandler() {
        // Looks up the runtime for the Service held in payload, with null for the other two
        // arguments, and passes its handler through checkInitialized before returning it.
        ServiceHandler handler = ServiceRuntime.forService((Service) this.payload, null, null).handler;
        ServiceRuntime.checkInitialized(handler);
        return handler;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.payload).getFlags();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.payload).getSource();
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) this.payload;
    }

    @Override
    public void onResponse(String source, int status, Throwable error, byte[] body, Map headers) {
        ((ResponseHandler) this.payload).handleResponse(source, status, error, body, headers);
    }

    @Override
    public void onMenuModeChange(MenuModel menuModel) {
        ActionBarImpl actionBar = (ActionBarImpl) this.payload;
        Window.Callback callback = actionBar.windowCallback;
        // While the toolbar overflow is showing, a mode change reports panel feature 108 as
        // closed. Otherwise the panel is prepared with feature 0 and opened only if preparation
        // returns true.
        if (actionBar.decorToolbar.toolbar.isOverflowShowing()) {
            callback.onPanelClosed(108, menuModel);
            return;
        }
        if (callback.onPreparePanel(0, null, menuModel)) {
            callback.onMenuOpened(108, menuModel);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuModel menuModel) {
        boolean handled = false;
        // Kind 21 returns true even when the window has no callback. Any other kind needs an
        // OverflowMenuPresenter payload.
        switch (this.kind) {
            case 21:
                Window.Callback callback = ((WindowDelegate) this.payload).window.getCallback();
                if (callback != null) {
                    callback.onMenuOpened(108, menuModel);
                }
                handled = true;
                break;
            default:
                OverflowMenuPresenter presenter = (OverflowMenuPresenter) this.payload;
                MenuModel rootMenu = presenter.menu;
                // The presenter's own root menu returns false. For a submenu, the item id is
                // recorded first, and the result comes from the presenter's callback, or is false
                // when there is no callback.
                if (menuModel != rootMenu) {
                    presenter.openSubMenuId = ((SubMenuModel) menuModel).item.id;
                    MenuCallback menuCallback = presenter.callback;
                    if (menuCallback != null) {
                        handled = menuCallback.onOpenSubMenu(menuModel);
                        break;
                    }
                }
                break;
        }
        return handled;
    }

    @Override
    public void onCloseMenu(MenuModel menuModel, boolean closeAll) {
        switch (this.kind) {
            case 21:
                ((WindowDelegate) this.payload).closeMenu(menuModel);
                return;
            default:
                // Closing a submenu first closes its whole root menu; then the presenter's
                // callback, if set, is told which menu closed.
                if (menuModel instanceof SubMenuModel) {
                    ((SubMenuModel) menuModel).parentMenu.getRootMenu().close(false);
                }
                MenuCallback menuCallback = ((OverflowMenuPresenter) this.payload).callback;
                if (menuCallback != null) {
                    menuCallback.onCloseMenu(menuModel, closeAll);
                    return;
                }
                break;
        }
    }

    @Override
    public void u(Throwable throwable) {
        // Each web-view failure is reported twice: to the runtime error reporter, and as an sgf
        // event carrying the message and the attempt count read before any increment.
        AdsRuntime.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", throwable);
        SignalGenerator generator = (SignalGenerator) this.payload;
        AtomicInteger attempts;
        EventReporter.report(generator.reporter, "sgf", new Pair<>("sgf_reason", throwable.getMessage()), new Pair<>("se", "query_g"),
                new Pair<>("ad_format", "BANNER"), new Pair<>("rtype", Integer.toString(6)), new Pair<>("scar", "true"),
                new Pair<>("sgi_rn", Integer.toString((attempts = generator.initAttempts).get())));
        AdsLog.warn("Failed to initialize webview for loading SDKCore. ", throwable);
        N7 flag = S7.K9;
        AdsConfig config = AdsConfig.instance;
        // Retry the web view setup until the configured attempt limit is reached
        if ((Boolean) config.flags.get(flag) && !generator.webViewInitialized.get()) {
            // getAndIncrement returns the count from before this failure. For example, with an
            // S7.L9 limit of 3 and a counter starting at 0, failures that see 0, 1 and 2 retry and
            // the next one stops. A success in q that sets webViewInitialized stops the retries
            // sooner.
            int attempt = attempts.getAndIncrement();
            N7 limitFlag = S7.L9;
            if (attempt < ((Integer) config.flags.get(limitFlag)).intValue()) {
                generator.initializeWebView();
            }
        }
    }

    @Override
    public void onCancel() {
        ((androidx.fragment.app.P_2) this.payload).a();
    }

    public void removeIgnoreCase(String str) {
        // Requires the kind 16 list and looks only at even indexes, where the names sit.
        ArrayList arrayList = (ArrayList) this.payload;
        int i = 0;
        // Entries are stored as name/value pairs
        while (i < arrayList.size()) {
            if (str.equalsIgnoreCase((String) arrayList.get(i))) {
                arrayList.remove(i);
                arrayList.remove(i);
                // A match removes the name and the value after it, and the -2 cancels the coming
                // step so the entry that shifted into i is checked too. For example, removing "a"
                // from [A, 1, b, 2, a, 3] leaves [b, 2].
                i -= 2;
            }
            i += 2;
        }
    }

    public HeaderList buildStringArray() {
        ArrayList arrayList = (ArrayList) this.payload;
        // toArray copies the list, so later edits to the holder do not change the returned
        // HeaderList.
        return new HeaderList((String[]) arrayList.toArray(new String[0]));
    }

    @Override
    public String toString() {
        // Only kind 8 has its own text, showing the wrapped ContentInfo; other kinds use Object's
        // default.
        switch (this.kind) {
            case 8:
                return "ContentInfoCompat{" + ((ContentInfo) this.payload) + "}";
            default:
                return super.toString();
        }
    }

    public static void warmUpAds(Context context, LoadRequest loadRequest, LoadCallback loadCallback) {
        S7.a(context);
        // Only when both q8.j.s() and the S7.ib flag are true is the load task queued on the
        // background executor. Otherwise the request's params and the callback go to hc directly
        // from this call.
        if ((Boolean) q8.j.s()) {
            N7 flag = S7.ib;
            if ((Boolean) AdsConfig.instance.flags.get(flag)) {
                BackgroundExecutors.background.execute(new AdLoadTask(context, loadRequest, loadCallback, 6));
                return;
            }
        }
        new hc(context, 0, loadRequest.params).s(loadCallback);
    }

    @Override
    public void q(Object obj) {
        // Success counterpart of u. The success event and webViewInitialized are set only when the
        // S7.K9 flag is on, and webViewInitialized being true is what stops later failures from
        // retrying.
        WebViewLoadResult result = (WebViewLoadResult) obj;
        AdsLog.info("Initialized webview successfully for SDKCore.");
        N7 flag = S7.K9;
        if ((Boolean) AdsConfig.instance.flags.get(flag)) {
            SignalGenerator generator = (SignalGenerator) this.payload;
            EventReporter.report(generator.reporter, "sgs", new Pair<>("se", "query_g"), new Pair<>("ad_format", "BANNER"),
                    new Pair<>("rtype", Integer.toString(6)), new Pair<>("scar", "true"),
                    new Pair<>("sgi_rn", Integer.toString(generator.initAttempts.get())));
            generator.webViewInitialized.set(true);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t); the method
        // never returns.
        throw (T) thrown;
    }
}
