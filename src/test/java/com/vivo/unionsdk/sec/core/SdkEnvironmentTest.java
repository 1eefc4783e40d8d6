/*
 * Sets the build codename through ShadowBuild and checks how SdkEnvironment.isPreviewAtLeast ranks
 * codenames. Also checks that Ruler.m2 and the loader's onLoad throw UnsatisfiedLinkError under
 * Robolectric.
 */
package com.vivo.unionsdk.sec.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.*;

/** Preview codenames, and the native library that is not here. */
@RunWith(RobolectricTestRunner.class)
public class SdkEnvironmentTest {

    @Test
    public void previewCodenames() {
        // On a release build, REL, no codename counts as reached.
        ShadowBuild.setVersionCodename("REL");
        assertFalse(SdkEnvironment.isPreviewAtLeast("VanillaIceCream"));
        ShadowBuild.setVersionCodename("VanillaIceCream");
        // The comparison ignores case, and an earlier codename counts as reached. The last
        // assertion shows that a later codename does not.
        assertTrue(SdkEnvironment.isPreviewAtLeast("vanillaicecream"));
        assertTrue(SdkEnvironment.isPreviewAtLeast("UpsideDownCake"));
        ShadowBuild.setVersionCodename("UpsideDownCake");
        assertFalse(SdkEnvironment.isPreviewAtLeast("VanillaIceCream"));
    }

    @Test
    public void nativeRulerCannotRun() {
        assertThrows(UnsatisfiedLinkError.class, Ruler::m2);
        assertThrows(UnsatisfiedLinkError.class, () -> SdkEnvironment.loader.onLoad());
    }
}
