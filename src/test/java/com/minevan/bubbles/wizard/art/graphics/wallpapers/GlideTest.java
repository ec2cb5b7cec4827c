/*
 * Checks two pieces of Glide wiring under Robolectric. One test clears a ClearingTarget and
 * expects the request its holder kept to be cleared exactly once and then dropped. The other
 * expects the Glide built for the application to prefer ARGB_8888 decoding.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.Request;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideTest {

    /** A request that counts how often it was cleared. */
    private static final class CountingRequest implements Request {
        /**
         * Counts calls to clear(); the first test expects exactly 1 after Glide.clear.
         */
        int clears;

        @Override public void begin() { }
        @Override public void pause() { }
        @Override public void clear() { clears++; }
        @Override public boolean isPaused() { return false; }
        @Override public boolean isRunning() { return true; }
        @Override public boolean isComplete() { return false; }
        @Override public boolean isResourceSet() { return false; }
        @Override public boolean isCancelled() { return false; }
        @Override public boolean isFailed() { return false; }
        @Override public void recycle() { }
    }

    @Test
    public void glideClearThroughAClearingTargetClearsTheHeldRequest() {
        CountingRequest request = new CountingRequest();
        // Keeps a single request, so the assertNull below passes only if setRequest(null) was
        // called during the clear.
        RequestHolder holder = new RequestHolder() {
            private Request held = request;

            @Override
            public void setRequest(Request request) {
                held = request;
            }

            @Override
            public Request getRequest() {
                return held;
            }
        };
        // The holder is the only link between the target and the counting request, so the count
        // shows whether Glide reached the request through it.
        Glide.clear(new ClearingTarget<Object>(holder));
        assertEquals(1, request.clears);
        assertNull(holder.getRequest());
    }

    @Test
    public void glideFindsTheConfigurationInTheManifest() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not public, so it is looked up by reflection and opened with
        // setAccessible before being invoked on the instance.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
