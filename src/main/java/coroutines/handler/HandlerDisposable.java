/*
 * Undoes a scheduled callback: dispose passes the stored Runnable to removeCallbacks on the
 * context's b field.
 */
package coroutines.handler;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerDisposable implements DisposableHandle {
  public final Runnable callback;
  public final HandlerContext context;

  /**
   * Both fields are set once here, so dispose always removes the exact callback given at
   * construction.
   */
  public HandlerDisposable(final HandlerContext context, final Runnable callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override public final void dispose() {
    this.context.b.removeCallbacks(this.callback);
  }
}
