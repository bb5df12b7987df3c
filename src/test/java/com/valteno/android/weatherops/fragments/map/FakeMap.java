package com.valteno.android.weatherops.fragments.map;

import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The map renderer stands outside the app and does not run here: this stands in for what the maps
 * module hands the app (its map delegate, bitmap factory and camera factory) and records what the
 * app asks of it.
 */
public final class FakeMap {
    static final LatLngBounds VIEW = new LatLngBounds(new LatLng(34.5, -98.0), new LatLng(35.5, -96.5));

    /** Each call the app made on the map: the method name and its arguments. */
    final List<Object[]> calls = new ArrayList<>();
    public final GoogleMap map;

    public FakeMap() {
        BitmapDescriptorFactory.zza((zzk) stub(zzk.class));
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) stub(ICameraUpdateFactoryDelegate.class));
        map = new GoogleMap((IGoogleMapDelegate) stub(IGoogleMapDelegate.class));
    }

    /** The arguments of each call of the named method. */
    public List<Object[]> calls(String method) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                found.add((Object[]) call[1]);
            }
        }
        return found;
    }

    private Object stub(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            calls.add(new Object[] {method.getName(), args == null ? new Object[0] : args});
            return answer(self, method, args);
        });
    }

    private Object answer(Object self, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals": return self == args[0];
            case "hashCode": return System.identityHashCode(self);
            case "toString": return "fake " + method.getDeclaringClass().getSimpleName();
            case "getCameraPosition": return new CameraPosition(VIEW.getCenter(), 7f, 0f, 0f);
            case "getVisibleRegion": return new VisibleRegion(VIEW.southwest, new LatLng(VIEW.southwest.latitude, VIEW.northeast.longitude),
                    new LatLng(VIEW.northeast.latitude, VIEW.southwest.longitude), VIEW.northeast, VIEW);
            default: break;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type.isInterface()) return stub(type);
        return null;
    }
}
