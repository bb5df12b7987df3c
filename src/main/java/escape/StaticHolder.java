/*
 * Keeps one shared m0_2 instance, created with 2 at class load.
 */
package escape;

import com.google.android.gms.common.api.internal.m0_2;

public abstract class StaticHolder {

public static final m0_2 instance = new m0_2(2);

}
