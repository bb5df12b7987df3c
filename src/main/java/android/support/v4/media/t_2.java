/*
 * Packs many small, unrelated helpers into one class whose tag a selects how the two untyped slots
 * b and c are read. Constructors store a pair, such as a messenger and its bundle, a pager and a
 * scratch rect, a file channel and its lock, or a context and a lazily built map, and each method
 * casts b and c back to the types its matching constructor stored. Several methods share state
 * through those slots across calls: o, k and m treat b as the head of a linked queue guarded by
 * the monitor in c; provisionRequired, onProvisionCompleted and onProvisionError share a pending
 * set in b and the current session in c; d builds a lock holder that l later releases. Only accept
 * reads the tag, so callers must invoke only the methods that fit the constructor they used.
 */
package android.support.v4.media;

import android.animation.Animator;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.arch.core.util.Function;
import androidx.cardview.widget.CardView;
import androidx.collection.LongSparseArray;
import androidx.core.app.BundleCompat;
import androidx.core.util.Preconditions;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.StableIdStorage$IsolatedStableIdStorage;
import androidx.recyclerview.widget.StableIdStorage$StableIdLookup;
import androidx.recyclerview.widget.ViewTypeStorage$SharedIdRangeViewTypeStorage;
import androidx.recyclerview.widget.ViewTypeStorage$ViewTypeLookup;
import androidx.recyclerview.widget.a1_2;
import androidx.recyclerview.widget.d2_2;
import androidx.recyclerview.widget.e2_2;
import androidx.recyclerview.widget.x0_2;
import androidx.room.RoomDatabase;
import androidx.viewpager.widget.ViewPager;

import billing.BillingBroadcastReceiver;
import codeless.CodelessSessionTask;
import codeless.CodelessTrigger;
import com.android.billingclient.api.AlternativeBillingListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.codeless.CodelessManager;
import com.facebook.appevents.codeless.ViewIndexingTrigger$OnShakeListener;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.android.datatransport.runtime.backends.BackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.exoplayer2.drm.DefaultDrmSession$ProvisioningManager;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cloudmessaging.zzd;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.common.collect.ImmutableList;
import drm.DrmRequestTask;
import location.GeofenceCallback;
import location.TransitionCallback;
import range.RangeBound;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Multi-purpose holder: the meaning of {@link #b} and {@link #c} depends on the tag in {@link #a}.
 */
public final class t_2 implements Function, StableIdStorage$StableIdLookup, ViewTypeStorage$ViewTypeLookup, OnApplyWindowInsetsListener, com.facebook.w_2, ViewIndexingTrigger$OnShakeListener, DefaultDrmSession$ProvisioningManager, RemoteCall, OnTokenCanceledListener, com.google.android.material.floatingactionbutton.i_2 {
    /**
     * Tag fixed by the constructor; accept sends 24 to the geofencing call and every other value
     * to the activity-transition call.
     */
    public final int a;
    /**
     * First untyped slot, for example a Messenger for tag 0, a LongSparseArray cache for tag 8, or
     * the queue head for the queue methods, where null means empty.
     */
    public Object b;
    /**
     * Second untyped slot, for example the shared storage for the lookups, the monitor for the
     * queue methods, or the lock for tag 29.
     */
    public Object c;

    /**
     * Generic form that stores obj in c and obj2 in b, the reverse of the (obj, obj2, i)
     * constructor, so argument order matters.
     */
    public t_2(int i, Object obj, Object obj2) {
        this.a = i;
        this.c = obj;
        this.b = obj2;
    }

    /**
     * Registers the lookup in b under view type i in the shared storage in c and returns i
     * unchanged, so shared-range types need no translation. A missing list for i is created first,
     * and the contains check keeps the lookup from being listed twice. Example: two calls with
     * type 5 leave this lookup once in the list at key 5.
     */
    @Override
    public final int localToGlobal(int i) {
        List arrayList;
        ViewTypeStorage$SharedIdRangeViewTypeStorage smUngrouped = (ViewTypeStorage$SharedIdRangeViewTypeStorage) this.c;
        List list = (List) smUngrouped.a.get(i);
        if (list == null) {
            arrayList = new ArrayList();
            smUngrouped.a.put(i, arrayList);
        } else {
            arrayList = list;
        }
        if (!arrayList.contains((a1_2) this.b)) {
            arrayList.add((a1_2) this.b);
        }
        return i;
    }

    /**
     * Tag 22: picks a wrapper from the binder's interface descriptor, a platform Messenger in b or
     * a zzd in c, and leaves the other slot null so callers can tell which one is present; any
     * other descriptor is logged and rejected with RemoteException.
     */
    public t_2(IBinder iBinder) throws RemoteException {
        this.a = 22;
        String interfaceDescriptor = iBinder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            this.b = new Messenger(iBinder);
            this.c = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
            this.c = new zzd(iBinder);
            this.b = null;
        } else {
            String valueOf = String.valueOf(interfaceDescriptor);
            // Both branches produce the same message text; the length check only picks between
            // concatenation and a copy of the prefix.
            Log.w("MessengerIpcClient", valueOf.length() != 0 ? "Invalid interface descriptor: ".concat(valueOf) : new String("Invalid interface descriptor: "));
            throw new RemoteException();
        }
    }

    /**
     * Maps a local stable id to a global one: the first time j is seen it takes the counter from
     * the storage in c, which is then incremented, and the pair is cached in b so repeat calls
     * return the same value. Example: counter 7 and ids 40, 12, 40 give 7, 8, 7 and leave the
     * counter at 9.
     */
    @Override
    public final long localToGlobal(long j) {
        Long l = (Long) ((LongSparseArray) this.b).get(j);
        if (l == null) {
            l = Long.valueOf(((StableIdStorage$IsolatedStableIdStorage) this.c).a);
            StableIdStorage$IsolatedStableIdStorage smIsolated = (StableIdStorage$IsolatedStableIdStorage) this.c;
            // Incrementing after the read gives the next unseen id a value different from every
            // one handed out before.
            smIsolated.a++;
            ((LongSparseArray) this.b).put(j, l);
        }
        return l.longValue();
    }

    /**
     * Generic form that stores obj in b and obj2 in c; d uses it with tag 29 for the channel and
     * its lock.
     */
    public t_2(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    /**
     * Tag 14: the receiver is built with this holder, and r later uses the context in b and the
     * receiver in c to unregister it.
     */
    public t_2(Context context, int i) {
        this.a = 14;
        this.b = context;
        this.c = new BillingBroadcastReceiver(this);
    }

    public t_2(Context context, PurchasesUpdatedListener purchasesUpdatedListener, AlternativeBillingListener alternativeBillingListener) {
        this.a = 14;
        this.b = context;
        this.c = new BillingBroadcastReceiver(this, purchasesUpdatedListener, alternativeBillingListener);
    }

    /**
     * Tag 11: b is a set compared by reference identity, so two equal but distinct objects are
     * kept as separate entries.
     */
    public t_2(RoomDatabase roomDatabase) {
        this.a = 11;
        this.b = Collections.newSetFromMap(new IdentityHashMap());
        this.c = roomDatabase;
    }

    /**
     * Tag 1: a null view fails here through checkNotNull rather than at first use.
     */
    public t_2(TextView textView) {
        this.a = 1;
        this.b = (TextView) Preconditions.checkNotNull(textView);
    }

    /**
     * Tag 18: c starts null and is filled with the backend map on the first call to i.
     */
    public t_2(Context context) {
        this.a = 18;
        this.c = null;
        this.b = context;
    }

    /**
     * Tag 8: the storage in c holds the counter that localToGlobal(long) draws from, while the
     * cache in b is new for each instance.
     */
    public t_2(StableIdStorage$IsolatedStableIdStorage smIsolated) {
        this.a = 8;
        this.c = smIsolated;
        this.b = new LongSparseArray();
    }

    /**
     * Tag 9: b supplies the parent and child bounds, and c is one d2_2 that h and j refill before
     * every check, so no object is allocated per child.
     */
    public t_2(e2_2 callback) {
        this.a = 9;
        this.b = callback;
        this.c = new d2_2();
    }

    /**
     * Tag 5: only b holds the Animation and c stays null, which lets a reader tell the two kinds
     * apart by which slot is set.
     */
    public t_2(Animation animation) {
        this.a = 5;
        this.b = animation;
        this.c = null;
    }

    /**
     * Tag 5 again, with the Animator in c and b null.
     */
    public t_2(Animator animator) {
        this.a = 5;
        this.b = null;
        this.c = animator;
    }

    /**
     * Tag 3: copies two boxed lists into parallel primitive arrays, ints in b and floats in c at
     * matching indexes; the second list must be at least as long as the first or get throws
     * IndexOutOfBoundsException.
     */
    public t_2(ArrayList arrayList, ArrayList arrayList2) {
        this.a = 3;
        int size = arrayList.size();
        this.b = new int[size];
        this.c = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.b)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.c)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    /**
     * Two values placed at fractions 0 and 1.
     */
    public t_2(int i, int i2) {
        this.a = 3;
        this.b = new int[]{i, i2};
        this.c = new float[]{0.0f, 1.0f};
    }

    /**
     * Three values placed at 0, 0.5 and 1, so the middle one sits halfway.
     */
    public t_2(int i, int i2, int i3) {
        this.a = 3;
        this.b = new int[]{i, i2, i3};
        this.c = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Tag 20 gets an unset AtomicBoolean in b, tag 21 leaves both slots null, and any other tag
     * gets a fresh Object in c, which o, k and m lock on while b, still null, is the empty queue.
     */
    public t_2(int i) {
        this.a = i;
        if (i != 20) {
            if (i != 21) {
                this.c = new Object();
            }
        } else {
            this.b = new AtomicBoolean(false);
        }
    }

    /**
     * Tag 12: b is a scratch Rect that onApplyWindowInsets overwrites on every dispatch.
     */
    public t_2(ViewPager viewPager) {
        this.a = 12;
        this.c = viewPager;
        this.b = new Rect();
    }

    /**
     * Tag 2: only c is set; q writes padding into this card.
     */
    public t_2(CardView cardView) {
        this.a = 2;
        this.c = cardView;
    }

    public t_2() {
        this.a = 19;
        this.b = new HashSet();
    }

    /**
     * Tag 27: requires start.value <= end.value, so equal bounds pass and a reversed pair throws
     * IllegalArgumentException from checkArgument.
     */
    public t_2(RangeBound start, RangeBound end) {
        this.a = 27;
        boolean ordered = false;
        if (start.value <= end.value) {
            ordered = true;
        }
        Preconditions.checkArgument(ordered);
        this.b = start;
        this.c = end;
    }

    /**
     * Tag 0: b wraps the binder in the Messenger that p sends through, and c keeps the bundle.
     */
    public t_2(IBinder iBinder, Bundle bundle) {
        this.a = 0;
        this.b = new Messenger(iBinder);
        this.c = bundle;
    }

    /** Takes the cross-process file lock; returns null when it cannot be acquired. */
    public static t_2 d(Context context) {
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            // The lock file sits in the app's files directory, so every process of the app opens
            // the same path; lock() blocks until no other process holds it.
            fileChannel = new RandomAccessFile(new File(context.getFilesDir(), "generatefid.lock"), "rw").getChannel();
            fileLock = fileChannel.lock();
            return new t_2(fileChannel, fileLock, 29);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            // Release comes before close, and errors while cleaning up are dropped so the null
            // result still returns.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e2) {
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e3) {
                }
            }
            return null;
        }
    }

    /**
     * Appends key=value to the list in b with the value URL-encoded as UTF-8 and the key left as
     * given; Locale.US keeps the format independent of the device locale. Example: key q with
     * value a b gives q=a+b.
     */
    @Override
    public final void a(String str, String str2) {
        try {
            ((ArrayList) this.b).add(String.format(Locale.US, "%s=%s", new Object[]{str, URLEncoder.encode(str2, "UTF-8")}));
        } catch (Throwable th) {
            // The checked encoding exception is passed on unwrapped through rethrowUnchecked,
            // since this method declares none.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Runs the location request in b with the PendingIntent in c on the client obj, wrapping the
     * completion source obj2 in the matching callback; tag 24 means b is a GeofencingRequest, any
     * other tag an ActivityTransitionRequest.
     */
    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        switch (this.a) {
            case 24:
                ((zzaz) obj).zzv((GeofencingRequest) this.b, (PendingIntent) this.c, new GeofenceCallback((TaskCompletionSource) obj2));
                return;
            default:
                ((zzaz) obj).zzr((ActivityTransitionRequest) this.b, (PendingIntent) this.c, new TransitionCallback((TaskCompletionSource) obj2));
                return;
        }
    }

    /**
     * Ignores its argument and returns the registry stored in b.
     */
    @Override
    public final Object apply(Object obj) {
        return (ActivityResultRegistry) this.b;
    }

    @Override
    public final int b() {
        return ((ExtendedFloatingActionButton) this.c).B;
    }

    /**
     * Width available to the button in c: if the parent is a View whose width is not wrap_content
     * (-2), or which has no layout params, it is the parent's width minus its horizontal padding
     * and the button's side margins; otherwise, including when the parent is not a View, the
     * delegate in b decides. Example: parent 400 wide, padding 16+16, margins 8+8 gives
     * 400-16-32=352.
     */
    @Override
    public final int c() {
        if (!(((ExtendedFloatingActionButton) this.c).getParent() instanceof View)) {
            return ((com.google.android.material.floatingactionbutton.i_2) this.b).c();
        }
        View view = (View) ((ExtendedFloatingActionButton) this.c).getParent();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null || layoutParams.width != -2) {
            int padding = view.getPaddingLeft() + view.getPaddingRight();
            int margins = 0;
            if (((ExtendedFloatingActionButton) this.c).getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((ExtendedFloatingActionButton) this.c).getLayoutParams();
                if (marginLayoutParams != null) {
                    margins = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                }
            }
            return view.getWidth() - margins - padding;
        }
        return ((com.google.android.material.floatingactionbutton.i_2) this.b).c();
    }

    /**
     * Removes the lookup in b from every view-type list in the shared storage and drops keys whose
     * list becomes empty. The loop runs from the last index down so removeAt never shifts an entry
     * not yet visited.
     */
    @Override
    public final void dispose() {
        ViewTypeStorage$SharedIdRangeViewTypeStorage sMSharedIdRange = (ViewTypeStorage$SharedIdRangeViewTypeStorage) this.c;
        a1_2 lookup = (a1_2) this.b;
        SparseArray sparseArray = sMSharedIdRange.a;
        for (int size = sparseArray.size() - 1; size >= 0; size--) {
            List list = (List) sparseArray.valueAt(size);
            if (list.remove(lookup) && list.isEmpty()) {
                sparseArray.removeAt(size);
            }
        }
    }

    /**
     * Packs the item id, the callback token binder and the options into a bundle and sends it as
     * message 3 through p; the binder goes in through BundleCompat.putBinder.
     */
    public final void e(String str, Binder binder, Bundle bundle, Messenger messenger) throws RemoteException {
        Bundle bundle2 = new Bundle();
        bundle2.putString("data_media_item_id", str);
        BundleCompat.putBinder(bundle2, "data_callback_token", binder);
        bundle2.putBundle("data_options", bundle);
        p(3, bundle2, messenger);
    }

    /**
     * Always fills the width; the height is wrap_content (-2) when the button's H is 0, otherwise
     * H itself, which may be -1 (match_parent) or a size in pixels.
     */
    @Override
    public final ViewGroup.LayoutParams f() {
        return new ViewGroup.LayoutParams(-1, ((ExtendedFloatingActionButton) this.c).H == 0 ? -2 : ((ExtendedFloatingActionButton) this.c).H);
    }

    @Override
    public final int g() {
        return ((ExtendedFloatingActionButton) this.c).A;
    }

    /**
     * An H of -1 means fill the parent: the same rule as c() on the vertical axis, falling back to
     * the delegate when the parent is not a View or wraps its content. An H of 0 or -2 also uses
     * the delegate, and any other H is returned as is. Example: H 56 gives 56.
     */
    @Override
    public final int getHeight() {
        int i;
        if (((ExtendedFloatingActionButton) this.c).H == -1) {
            if (!(((ExtendedFloatingActionButton) this.c).getParent() instanceof View)) {
                return ((com.google.android.material.floatingactionbutton.i_2) this.b).getHeight();
            }
            View view = (View) ((ExtendedFloatingActionButton) this.c).getParent();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null || layoutParams.height != -2) {
                int padding = view.getPaddingTop() + view.getPaddingBottom();
                int margins = 0;
                if (((ExtendedFloatingActionButton) this.c).getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((ExtendedFloatingActionButton) this.c).getLayoutParams();
                    if (marginLayoutParams != null) {
                        margins = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                    }
                }
                return view.getHeight() - margins - padding;
            }
            return ((com.google.android.material.floatingactionbutton.i_2) this.b).getHeight();
        }
        if (((ExtendedFloatingActionButton) this.c).H == 0 || ((ExtendedFloatingActionButton) this.c).H == -2) {
            i = ((com.google.android.material.floatingactionbutton.i_2) this.b).getHeight();
        } else {
            i = ((ExtendedFloatingActionButton) this.c).H;
        }
        return i;
    }

    /**
     * Identity, matching localToGlobal(int), which also returns the type unchanged.
     */
    @Override
    public final int globalToLocal(int i) {
        return i;
    }

    /**
     * Walks children from i towards i2; returns the first one matching the preferred flags,
     * otherwise the last one matching the acceptable flags.
     */
    public final View h(int i, int i2, int i3, int i4) {
        int start = ((e2_2) this.b).b();
        int end = ((e2_2) this.b).c();
        // step moves toward i2, and i2 itself is never visited, so the range is half-open.
        // Example: i=4, i2=-1 checks children 4, 3, 2, 1, 0.
        int step = i2 > i ? 1 : -1;
        View acceptable = null;
        while (i != i2) {
            View child = ((e2_2) this.b).d(i);
            int childStart = ((e2_2) this.b).a(child);
            int childEnd = ((e2_2) this.b).e(child);
            d2_2 boundFlags = (d2_2) this.c;
            boundFlags.c = start;
            boundFlags.d = end;
            boundFlags.e = childStart;
            boundFlags.f = childEnd;
            // A preferred match returns at once; a zero flag set skips that test entirely.
            if (i3 != 0) {
                boundFlags.b = i3 | 0;
                if (boundFlags.a()) {
                    return child;
                }
            }
            // An acceptable match is only remembered and is overwritten by later ones, so the one
            // nearest i2 wins.
            if (i4 != 0) {
                boundFlags.b = i4 | 0;
                if (boundFlags.a()) {
                    acceptable = child;
                }
            }
            i += step;
        }
        return acceptable;
    }

    /**
     * Returns a new BackendFactory for the backend name str, or null when the name is unknown or
     * the class cannot be created. The name-to-class map is built once from the manifest metadata
     * of TransportBackendDiscovery and cached in c, so later calls reuse it.
     */
    public final BackendFactory i(String str) {
        if (((Map) this.c) == null) {
            Context context = (Context) this.b;
            BaseBundle bundle;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    bundle = null;
                } else {
                    // Flag 128 is PackageManager.GET_META_DATA, without which metaData would not
                    // be filled.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        bundle = null;
                    } else {
                        bundle = serviceInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
                bundle = null;
            }
            Map map;
            // Missing metadata caches an empty map, so later calls return null without asking
            // PackageManager again.
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                map = Collections.emptyMap();
            } else {
                HashMap hashMap = new HashMap();
                // Each key backend:<class> holds a comma-separated list of names, and every
                // non-empty trimmed name maps to the text after the 8-character prefix. Example:
                // backend:Foo = "a, b" maps a and b to Foo. A name listed under two keys keeps
                // whichever key the loop reaches last.
                for (String str2 : bundle.keySet()) {
                    Object obj = bundle.get(str2);
                    if ((obj instanceof String) && str2.startsWith("backend:")) {
                        // The -1 limit keeps trailing empty pieces, which the isEmpty check then
                        // drops.
                        for (String str3 : ((String) obj).split(",", -1)) {
                            String trim = str3.trim();
                            if (!trim.isEmpty()) {
                                hashMap.put(trim, str2.substring(8));
                            }
                        }
                    }
                }
                map = hashMap;
            }
            this.c = map;
        }
        String str4 = (String) ((Map) this.c).get(str);
        if (str4 == null) {
            return null;
        }
        try {
            // Loads the class by name and calls its declared no-argument constructor; asSubclass
            // throws ClassCastException for a class that is not a BackendFactory, and that
            // exception is not caught here.
            return (BackendFactory) Class.forName(str4).asSubclass(BackendFactory.class).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e2) {
            Log.w("BackendRegistry", String.format("Class %s is not found.", str4), e2);
            return null;
        } catch (IllegalAccessException e3) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", str4), e3);
            return null;
        } catch (InstantiationException e4) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", str4), e4);
            return null;
        } catch (NoSuchMethodException e5) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", str4), e5);
            return null;
        } catch (InvocationTargetException e6) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", str4), e6);
            return null;
        }
    }

    /**
     * Fills the shared d2_2 with the parent and child bounds, sets the fixed flag set 0x6003 and
     * returns what a() reports for them.
     */
    public final boolean j(View view) {
        d2_2 boundFlags = (d2_2) this.c;
        int start = ((e2_2) this.b).b();
        int end = ((e2_2) this.b).c();
        int childStart = ((e2_2) this.b).a(view);
        int childEnd = ((e2_2) this.b).e(view);
        boundFlags.c = start;
        boundFlags.d = end;
        boundFlags.e = childStart;
        boundFlags.f = childEnd;
        boundFlags.b = 0x6003 | 0;
        return boundFlags.a();
    }

    /**
     * Pops the head of the queue in b under the monitor in c, or returns null when the queue is
     * empty.
     */
    public final x0_2 k() {
        synchronized (this.c) {
            x0_2 head = (x0_2) this.b;
            if (head == null) {
                return null;
            }
            this.b = head.a;
            return head;
        }
    }

    /**
     * Releases the lock before closing its channel; an IOException is logged and not rethrown.
     */
    public final void l() {
        try {
            ((FileLock) this.c).release();
            ((FileChannel) this.b).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    /** Removes and releases every queued entry whose key equals i. */
    public final void m(int i) {
        synchronized (this.c) {
            x0_2 head;
            // Drops matching entries at the head first, so the loop below starts from an entry
            // that is kept; b() is called on each removed entry.
            while (true) {
                head = (x0_2) this.b;
                if (head == null || head.b != i) {
                    break;
                }
                this.b = head.a;
                head.b();
            }
            if (head != null) {
                x0_2 previous = head;
                x0_2 next;
                // previous advances only past kept entries, so consecutive matches are all
                // unlinked. Example: queue 1, 2, 1, 1, 3 with i=1 leaves 2, 3.
                for (x0_2 current = previous.a; current != null; current = next) {
                    next = current.a;
                    if (current.b == i) {
                        previous.a = next;
                        current.b();
                    } else {
                        previous = current;
                    }
                }
            }
        }
    }

    /**
     * Sends the item id and callback token as message 4 through p, without the options bundle that
     * e adds.
     */
    public final void n(String str, Binder binder, Messenger messenger) throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putString("data_media_item_id", str);
        BundleCompat.putBinder(bundle, "data_callback_token", binder);
        p(4, bundle, messenger);
    }

    /**
     * Appends entry at the tail by walking from the head under the monitor in c, one step per
     * queued entry; an empty queue makes entry the new head.
     */
    public final void o(x0_2 entry) {
        synchronized (this.c) {
            x0_2 last = (x0_2) this.b;
            if (last == null) {
                this.b = entry;
            } else {
                while (true) {
                    x0_2 next = last.a;
                    if (next != null) {
                        last = next;
                    } else {
                        last.a = entry;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Lets view handle the insets first; if they are not consumed, each child of the pager in c
     * receives the same insets, and the result reports per side the smallest inset any child left,
     * starting from the incoming values. Example: left 24 in, children return 0 and 24, result
     * left 0.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsCompat onApplyWindowInsets = ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
        if (onApplyWindowInsets.isConsumed()) {
            return onApplyWindowInsets;
        }
        // The Rect in b is overwritten on each call and holds the running minimum.
        Rect rect = (Rect) this.b;
        rect.left = onApplyWindowInsets.getSystemWindowInsetLeft();
        rect.top = onApplyWindowInsets.getSystemWindowInsetTop();
        rect.right = onApplyWindowInsets.getSystemWindowInsetRight();
        rect.bottom = onApplyWindowInsets.getSystemWindowInsetBottom();
        int childCount = ((ViewPager) this.c).getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child gets the full insets rather than what earlier children left, so siblings
            // do not consume from one another.
            WindowInsetsCompat dispatchApplyWindowInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager) this.c).getChildAt(i), onApplyWindowInsets);
            rect.left = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(dispatchApplyWindowInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return onApplyWindowInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * When the token is cancelled, stops the updates for the location callback in c on the client
     * in b.
     */
    @Override
    public final void onCanceled() {
        ((FusedLocationProviderClient) this.b).removeLocationUpdates((LocationCallback) this.c);
    }

    /**
     * Clears the current session, then copies and empties the pending set before notifying, so a
     * session that asks for provisioning again during the loop lands in a fresh set instead of the
     * one being iterated. Sessions for which e() returns false get no call.
     */
    @Override
    public final void onProvisionCompleted() {
        this.c = null;
        ImmutableList copyOf = ImmutableList.copyOf((Set) this.b);
        ((Set) this.b).clear();
        Iterator it = copyOf.iterator();
        while (it.hasNext()) {
            com.google.android.exoplayer2.drm.b session = (com.google.android.exoplayer2.drm.b) it.next();
            if (session.e()) {
                session.a(true);
            }
        }
    }

    /**
     * Same drain as onProvisionCompleted, but every pending session gets c() with the exception
     * and code 1 when z is true, 3 otherwise.
     */
    @Override
    public final void onProvisionError(Exception exc, boolean z) {
        this.c = null;
        ImmutableList copyOf = ImmutableList.copyOf((Set) this.b);
        ((Set) this.b).clear();
        Iterator it = copyOf.iterator();
        while (it.hasNext()) {
            com.google.android.exoplayer2.drm.b session = (com.google.android.exoplayer2.drm.b) it.next();
            session.c(z ? 1 : 3, exc);
        }
    }

    /**
     * Starts a codeless session only when the settings in b exist and enable codeless events and
     * the SDK's codeless setup flag is on; c holds the string handed to the task.
     * CodelessManager.g is set before submitting, so repeated shakes submit at most one task while
     * it stays true.
     */
    @Override
    public final void onShake() {
        int i = 0;
        if (((FetchedAppSettings) this.b) != null && ((FetchedAppSettings) this.b).getCodelessEventsEnabled()) {
            i = 1;
        }
        int i2 = FacebookSdk.getCodelessSetupEnabled() ? 1 : 0;
        if (i != 0 && i2 != 0) {
            String str = (String) this.c;
            CodelessTrigger trigger = CodelessManager.a;
            // Any throwable is handed to CrashShieldHandler instead of escaping the shake
            // callback, and nothing runs once the class is marked as crashing.
            if (!CrashShieldHandler.isObjectCrashing(CodelessManager.class)) {
                try {
                    if (!CrashShieldHandler.isObjectCrashing(CodelessManager.class)) {
                        try {
                            if (!CodelessManager.g) {
                                CodelessManager.g = true;
                                FacebookSdk.getExecutor().execute(new CodelessSessionTask(str));
                            }
                        } catch (Throwable th) {
                            CrashShieldHandler.handleThrowable(th, CodelessManager.class);
                        }
                    }
                } catch (Throwable th2) {
                    CrashShieldHandler.handleThrowable(th2, CodelessManager.class);
                }
            }
        }
    }

    /**
     * Sends a message with what=i, arg1=1, the bundle as data and replyTo set to messenger through
     * the Messenger in b; a RemoteException from send reaches the caller.
     */
    public final void p(int i, Bundle bundle, Messenger messenger) throws RemoteException {
        Message obtain = Message.obtain();
        obtain.what = i;
        obtain.arg1 = 1;
        obtain.setData(bundle);
        obtain.replyTo = messenger;
        ((Messenger) this.b).send(obtain);
    }

    /**
     * Adds the session to the pending set and, only when no session is current, makes it current
     * and posts its provisioning request to its handler as message 0. Later sessions wait in the
     * set until onProvisionCompleted or onProvisionError drains it; adding one twice leaves one
     * entry.
     */
    @Override
    public final void provisionRequired(com.google.android.exoplayer2.drm.b session) {
        ((Set) this.b).add(session);
        if (((com.google.android.exoplayer2.drm.b) this.c) == null) {
            this.c = session;
            session.w = session.b.getProvisionRequest();
            Handler handler = (com.google.android.exoplayer2.drm.a_2) Util.castNonNull(session.q);
            Object request = Assertions.checkNotNull(session.w);
            handler.obtainMessage(0, new DrmRequestTask(LoadEventInfo.getNewId(), true, SystemClock.elapsedRealtime(), request)).sendToTarget();
        }
    }

    /**
     * Stores the requested padding in the card's d rect and passes it to CardView.a with the
     * card's c rect added per side. Example: left 4 with c.left 2 passes 6.
     */
    public final void q(int i, int i2, int i3, int i4) {
        ((CardView) this.c).d.set(i, i2, i3, i4);
        CardView.a((CardView) this.c, i + ((CardView) this.c).c.left, i2 + ((CardView) this.c).c.top, i3 + ((CardView) this.c).c.right, i4 + ((CardView) this.c).c.bottom);
    }

    /**
     * Unregisters only while the registered flag is set and then clears it, so a second call logs
     * a warning instead of reaching unregisterReceiver, which throws for a receiver that is not
     * registered.
     */
    public final void r() {
        BillingBroadcastReceiver receiver = (BillingBroadcastReceiver) this.c;
        Context context = (Context) this.b;
        if (receiver.registered) {
            context.unregisterReceiver((BillingBroadcastReceiver) receiver.manager.c);
            receiver.registered = false;
            return;
        }
        zzb.zzj("BillingBroadcastManager", "Receiver is not registered.");
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // rethrowUnchecked(th).
        throw (T) th;
    }
}
