/*
 * Checks the listener registry's static lookups directly. A listener put under a token is found
 * until it is removed, and a null token throws. Info put under a trace id survives a later null
 * put, an unknown id gives null, and a null id gives back an object other than the one put.
 */
package com.example

import com.cmic.gen.sdk.a_2
import com.cmic.gen.sdk.auth.GenTokenListener
import com.cmic.gen.sdk.e.ListenerRegistry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ListenerRegistryTest {
    @Test
    fun listenersAreStoredFoundAndRemovedByToken() {
        val listener = object : GenTokenListener {}
        assertEquals(true, ListenerRegistry.isAbsent("t1"))
        ListenerRegistry.putListener("t1", listener)
        assertEquals(false, ListenerRegistry.isAbsent("t1"))
        assertSame(listener, ListenerRegistry.getListener("t1"))
        ListenerRegistry.removeListener("t1")
        assertNull(ListenerRegistry.getListener("t1"))
        assertThrows(NullPointerException::class.java) { ListenerRegistry.isAbsent(null) }
    }

    @Test
    fun infosAreFoundByTraceIdAndANullTraceIdGivesAFreshOne() {
        val info = a_2(1)
        ListenerRegistry.putInfo("trace", info)
        // Putting null leaves the stored info in place.
        ListenerRegistry.putInfo("trace", null)
        assertSame(info, ListenerRegistry.getInfo("trace"))
        ListenerRegistry.putInfo(null, info)
        assertNotNull(ListenerRegistry.getInfo(null))
        assertEquals(false, ListenerRegistry.getInfo(null) === info)
        assertNull(ListenerRegistry.getInfo("unknown"))
    }
}
