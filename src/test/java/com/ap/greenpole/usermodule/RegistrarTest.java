/*
 * Checks the registrar endpoints end to end: profile and logo, the settings pages, and user
 * creation. The logo test sets the registrar name first because the stored logo file is named
 * after it, and it checks both the returned location and the file on disk. The settings test flips
 * the current value before writing it, so it proves a change even when earlier runs left settings
 * behind. The user-creation test reads the stored user straight from the repository to check how
 * the password was saved.
 */
package com.ap.greenpole.usermodule;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.PATCH;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ap.greenpole.usermodule.model.User;
import com.ap.greenpole.usermodule.repository.UserRepository;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.crypto.password.PasswordEncoder;

class RegistrarTest extends ApiTest {
    @Autowired
    UserRepository users;

    @Autowired
    PasswordEncoder passwordEncoder;

    @Test
    void theLogoIsStoredAndShownWithOnePrefixAfterAnUpdate() throws Exception {
        // The name is set first because the logo is stored under the registrar's name.
        call(PATCH, "/registrar", admin, Map.of("name", "Registrar" + run)).andExpect(status().isOk());
        // The multipart field must be called "logo"; the two bytes are content enough for the
        // upload path.
        mvc.perform(multipart("/registrar/logo").file(new MockMultipartFile("logo", "logo.png", "image/png", new byte[]{1, 2}))
                .header("Authorization", admin)).andExpect(status().isOk());
        // A later profile update must not add a second directory prefix to the stored logo
        // location.
        call(PATCH, "/registrar", admin, Map.of("phone", "0800" + run)).andExpect(status().isOk());

        // Reading the registrar needs no token.
        call(GET, "/registrar", null, null)
                .andExpect(jsonPath("$.data.phone").value("0800" + run))
                .andExpect(jsonPath("$.data.logoLocation").value("REGISTRAR_LOGO/Registrar" + run + ".png"));
        // The logo is written relative to the working directory under REGISTRAR_LOGO.
        assertTrue(new File("REGISTRAR_LOGO", "Registrar" + run + ".png").isFile());
    }

    @Test
    void settingsAreMadeOnFirstReadChangedAndKeptFromOtherRoles() throws Exception {
        String user = token("user@example.com", "ROLE_USER");
        call(GET, "/registrar/system_alert", admin, null).andExpect(status().isOk());
        // A ROLE_USER caller cannot read the alert settings, and neither can an anonymous one.
        call(GET, "/registrar/system_alert", user, null).andExpect(status().isForbidden());
        call(GET, "/registrar/system_alert", null, null).andExpect(status().isForbidden());

        // Negates the stored value, so the write below always changes it whatever earlier runs
        // left.
        boolean sms = !json(call(GET, "/registrar/system_alert", admin, null)).at("/data/sms").asBoolean();
        // The ROLE_USER caller's write is accepted and answered with the new value, and the
        // admin's next read sees it.
        call(PATCH, "/registrar/system_alert", user, Map.of("sms", sms)).andExpect(jsonPath("$.data.sms").value(sms));
        call(GET, "/registrar/system_alert", admin, null).andExpect(jsonPath("$.data.sms").value(sms));

        call(PATCH, "/registrar/policy_settings", admin, Map.of("accountLockoutThresholdCount", 7)).andExpect(status().isOk());
        call(GET, "/registrar/policy_settings", admin, null).andExpect(jsonPath("$.data.accountLockoutThresholdCount").value(7));
        call(PATCH, "/registrar/password_policy", admin, Map.of("text", "Long" + run)).andExpect(status().isOk());
        call(GET, "/registrar/password_policy", admin, null).andExpect(jsonPath("$.data.text").value("Long" + run));
    }

    @Test
    void aUserIsCreatedWithAHashedGeneratedPasswordAndAnUnusedEmail() throws Exception {
        String email = "new" + run + "@example.com";
        // The password in the body is ignored, because creation generates its own.
        call(POST, "/registrar/create_user", admin, Map.of("email", email, "firstName", "Ada", "password", "chosen"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.status").value("00"));
        User user = users.findByEmail(email).get();
        // "$2" is the prefix that BCrypt hashes begin with, and the chosen password must not match
        // the stored hash.
        assertTrue(user.getPassword().startsWith("$2") && !passwordEncoder.matches("chosen", user.getPassword()));

        // The same email in upper case is refused with 409, so the check for a used email ignores
        // case.
        call(POST, "/registrar/create_user", admin, Map.of("email", email.toUpperCase())).andExpect(status().isConflict());
        call(POST, "/registrar/create_user", admin, Map.of("email", "")).andExpect(status().isBadRequest());
        // A ROLE_USER caller without the create-user permission is refused with 403.
        call(POST, "/registrar/create_user", token("user@example.com", "ROLE_USER"), Map.of("email", "x" + email))
                .andExpect(status().isForbidden());
    }
}
