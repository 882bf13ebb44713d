package com.nd.hy.android.book;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's part of Fresco: the native libraries a device ships (memchunk, bitmaps), here in Java.
 * Registered in robolectric.properties.
 */
public class FrescoNatives {

    /** Fresco's pooled memory over Java arrays: a pointer is a block number (high 32 bits) and an offset. */
    @Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk")
    public static class MemoryChunk {
        private static final Map<Long, byte[]> BLOCKS = new ConcurrentHashMap<>();
        private static final AtomicLong LAST = new AtomicLong();

        @Implementation
        protected static void __staticInitializer__() {
            // no library to load
        }

        @Implementation
        protected static long nativeAllocate(int size) {
            long ptr = LAST.incrementAndGet() << 32;
            BLOCKS.put(ptr, new byte[size]);
            return ptr;
        }

        @Implementation
        protected static void nativeFree(long ptr) {
            BLOCKS.remove(ptr);
        }

        @Implementation
        protected static void nativeCopyToByteArray(long ptr, byte[] to, int offset, int count) {
            System.arraycopy(block(ptr), (int) ptr, to, offset, count);
        }

        @Implementation
        protected static void nativeCopyFromByteArray(long ptr, byte[] from, int offset, int count) {
            System.arraycopy(from, offset, block(ptr), (int) ptr, count);
        }

        @Implementation
        protected static void nativeMemcpy(long to, long from, int count) {
            System.arraycopy(block(from), (int) from, block(to), (int) to, count);
        }

        @Implementation
        protected static byte nativeReadByte(long ptr) {
            return block(ptr)[(int) ptr];
        }

        private static byte[] block(long ptr) {
            return BLOCKS.get(ptr & ~0xffffffffL);
        }
    }

    /** The pixel copy a postprocessor starts from (Fresco has checked both bitmaps' size and config). */
    @Implements(className = "com.facebook.imagepipeline.nativecode.Bitmaps")
    public static class Bitmaps {
        @Implementation
        protected static void __staticInitializer__() {
            // no library to load
        }

        @Implementation
        protected static void nativeCopyBitmap(Bitmap to, int toStride, Bitmap from, int fromStride, int rows) {
            ByteBuffer pixels = ByteBuffer.allocate(from.getByteCount());
            from.copyPixelsToBuffer(pixels);
            pixels.rewind();
            to.copyPixelsFromBuffer(pixels);
        }
    }
}
