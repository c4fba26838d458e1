/*
 * Checks by reflection that each constant in the nested classes of R equals the id the running app
 * resolves for the same resource type and name. It also checks that the app's colorPrimary
 * attribute resolves to the Material library's id.
 */
package com.dalvaren.qmessage

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ResourceIdsTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    /** Every field of the committed R equals the id packaged for that name, anim (type 1) too. */
    @Test
    fun committedRMatchesPackagedResources() {
        for (cls in R::class.java.declaredClasses) {
            val type = cls.simpleName
            for (field in cls.declaredFields) {
                var id = app.resources.getIdentifier(field.name, type, app.packageName)
                // A lookup that returns 0 is tried again with underscores turned into dots,
                // because R writes a dotted resource name such as a style's Theme.QMessage as
                // Theme_QMessage.
                if (id == 0) id = app.resources.getIdentifier(field.name.replace('_', '.'), type, app.packageName)
                assertEquals("R.$type.${field.name}", "0x%08x".format(field.getInt(null)), "0x%08x".format(id))
            }
        }
        assertEquals(
            app.resources.getIdentifier("colorPrimary", "attr", app.packageName),
            com.google.android.material.R.attr.colorPrimary
        )
    }
}
