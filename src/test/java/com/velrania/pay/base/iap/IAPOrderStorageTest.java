/*
 * Tests that IAPOrderStorage never hands a reader a half-written orders file. A first save stores
 * one order. A second save runs on its own thread through a ContextWrapper whose openFileOutput
 * opens the file and then blocks on a latch, leaving the file emptied. A load then runs, and the
 * write is released only after that load has finished or parked. The load must return both orders
 * of the second save.
 */
package com.velrania.pay.base.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.velrania.pay.base.order.IAPPurchaseOrder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The orders file, saved whole and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class IAPOrderStorageTest {

    /**
     * Builds an order carrying only an id, which is enough to tell loaded orders apart.
     */
    private static IAPPurchaseOrder order(String id) {
        IAPPurchaseOrder order = new IAPPurchaseOrder();
        order.setOrderId(id);
        return order;
    }

    /** A load that comes while a save has emptied the file, but not yet written it, gets the saved orders. */
    @Test
    public void aLoadDuringASaveGetsTheSavedOrders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IAPOrderStorage.savePurchaseOrders(app, Arrays.asList(order("a")));
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch write = new CountDownLatch(1);
        Context slowDisk = new ContextWrapper(app) {
            @Override
            public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
                // Opening the file for output without append empties it, so from here the stored
                // orders are gone until the save writes.
                FileOutputStream out = super.openFileOutput(name, mode);
                opened.countDown();
                try {
                    // The bounded wait keeps the saver thread from hanging forever if the test
                    // never counts down.
                    write.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return out;
            }
        };
        Thread saver = new Thread(() -> IAPOrderStorage.savePurchaseOrders(slowDisk, Arrays.asList(order("a"), order("b"))));
        saver.start();
        assertTrue(opened.await(10, TimeUnit.SECONDS));

        AtomicReference<List<IAPPurchaseOrder>> loaded = new AtomicReference<>();
        Thread loader = new Thread(() -> loaded.set(IAPOrderStorage.loadPurchaseOrders(app)));
        loader.start();
        // The load either ends on the emptied file or waits for the save; then the save writes.
        while (loader.getState() != Thread.State.TERMINATED && loader.getState() != Thread.State.WAITING) {
            // Polls every 10 ms until the loader has ended or parked. Releasing the write earlier
            // would let the load read after the save and miss the race.
            Thread.sleep(10);
        }
        write.countDown();
        saver.join();
        loader.join();

        assertNotNull(loaded.get());
        assertEquals(2, loaded.get().size());
        // The order of the list is kept, so the second saved order comes back second.
        assertEquals("b", loaded.get().get(1).getOrderId());
    }
}
