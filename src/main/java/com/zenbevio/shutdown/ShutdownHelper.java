/*
 * Static hook that takes an Android Context; its body never reads the context.
 */
package com.zenbevio.shutdown;

import android.content.Context;

public class ShutdownHelper
{
    public static void prepareExit( Context context )
    {
        // Intentionally does nothing.
    }
}
