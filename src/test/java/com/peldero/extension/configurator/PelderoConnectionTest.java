/*
 * Runs the host's connection test through Launcher.testConnection on saved repository connections,
 * against a sample platform started once for the class. It checks both the result kind and its
 * message. The certificate case first asks SsoConnection for a token directly, so a failed sign-in
 * shows up apart from a failed connection test.
 */
package com.peldero.extension.configurator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldero.extension.PelderoTestPlatform;
import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.SsoConnection;
import com.rapidminer.launcher.Launcher;
import com.rapidminer.tools.config.actions.ActionResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The host's connection test, through the PELDERO adapter handler. */
class PelderoConnectionTest {

    /**
     * The platform is started once for all tests in the class; each test only reads from it.
     */
    @BeforeAll
    static void platform() throws Exception {
        PelderoTestPlatform.launcher();
        PelderoTestPlatform.samplePlatform();
    }

    /**
     * Connections are looked up by name under the local repository's Connections folder.
     */
    private static ActionResult test(String connection) throws Exception {
        return Launcher.testConnection("//Local Repository/Connections/" + connection);
    }

    @Test
    void apiKeyConnectionSucceeds() throws Exception {
        ActionResult result = test("peldero_apikey");

        assertEquals(ActionResult.Result.SUCCESS, result.getResult());
        assertEquals("Success", result.getMessage());
    }

    @Test
    void certificateConnectionSignsInAndSucceeds() throws Exception {
        PelderoConfigurable certificate = PelderoConnection.getPelderoConfigurable("//Local Repository/Connections/peldero_certificate", null);

        assertNotNull(SsoConnection.getSsoToken(certificate));
        assertEquals(ActionResult.Result.SUCCESS, test("peldero_certificate").getResult());
    }

    @Test
    void wrongApiKeyOrUnknownProductFails() throws Exception {
        // A bad key and an unknown product fail the same way, with a message that starts with the
        // 401 text. The connection name is passed as the assertion message, so a failure shows
        // which case broke.
        for (String connection : new String[] {"wrong_key", "wrong_product"}) {
            ActionResult result = test(connection);

            assertEquals(ActionResult.Result.FAILURE, result.getResult(), connection);
            assertTrue(result.getMessage().startsWith("Fail :: [401 Unauthorized]"), result.getMessage());
        }
    }
}
