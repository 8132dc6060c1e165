/*
 * Exercises bulk user upload from an Excel sheet and CSV user export through the registrar
 * endpoints, using the request helpers and admin token inherited from ApiTest. Each test first
 * registers a member through the admin, so that the member's ROLE_USER token belongs to an
 * existing user, and then acts as that member. Results are read back through the repository or
 * through the generated-file listing. Emails and names carry the run value so that data from other
 * runs neither collides nor matches the filters.
 */
package com.ap.greenpole.usermodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ap.greenpole.usermodule.repository.UserRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

class UserFilesTest extends ApiTest {
    @Autowired
    UserRepository users;

    /**
     * Registers a user with only an email, so that user's first name stays null, and returns a
     * ROLE_USER token for that email; the upload test relies on that null first name.
     */
    String member() throws Exception {
        String email = "member" + run + "@example.com";
        call(POST, "/registrar/create_user", admin, Map.of("email", email)).andExpect(status().isOk());
        return token(email, "ROLE_USER");
    }

    /**
     * Builds an .xlsx in memory with one sheet row per argument array, in order, so the first
     * array acts as the header row; a row may be shorter than the header, leaving its trailing
     * cells absent.
     */
    MockMultipartFile excel(String[]... rows) throws Exception {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            var sheet = workbook.createSheet();
            for (int index = 0; index < rows.length; index++) {
                Row row = sheet.createRow(index);
                for (int column = 0; column < rows[index].length; column++)
                    row.createCell(column).setCellValue(rows[index][column]);
            }
            workbook.write(out);
            // The bulk endpoint receives the part named "file"; no content type is set.
            return new MockMultipartFile("file", "users.xlsx", null, out.toByteArray());
        }
    }

    @Test
    void anUploadCreatesAUserPerRowWithAnUnusedEmail() throws Exception {
        String member = member();
        mvc.perform(multipart("/registrar/create_user/bulk").file(excel(
                new String[]{"firstName", "email", "dob"},
                new String[]{"Ann", "ann" + run + "@example.com", "1990-02-03"},
                new String[]{"Ben", "ben" + run + "@example.com"},
                new String[]{"Taken", "member" + run + "@example.com"})).header("Authorization", member))
                .andExpect(status().isCreated());

        assertEquals("1990-02-03", users.findByEmail("ann" + run + "@example.com").get().getDob().toString());
        assertEquals("Ben", users.findByEmail("ben" + run + "@example.com").get().getFirstName());
        // The existing member keeps its null first name, showing that the Taken row was skipped
        // rather than merged.
        assertEquals(null, users.findByEmail("member" + run + "@example.com").get().getFirstName());
    }

    @Test
    void anExportWritesTheFilteredUsersToADownloadableCsv() throws Exception {
        String member = member();
        call(POST, "/registrar/create_user", admin, Map.of("email", "alpha" + run + "@example.com", "firstName", "Alpha" + run));
        call(POST, "/registrar/create_user", admin, Map.of("email", "beta" + run + "@example.com", "firstName", "Beta" + run));
        long group = id(call(POST, "/user_group", admin, Map.of("name", "Group" + run)));
        long beta = users.findByEmail("beta" + run + "@example.com").get().getId();
        id(call(POST, "/user_group/user", admin, Map.of("userGroupId", group, "userId", beta)));

        // Export answers 204 with no body; the file only appears later in the generated-file list.
        call(POST, "/registrar/export_users?firstName=Alpha" + run, member, null).andExpect(status().isNoContent());
        // firstName=run matches both Alpha and Beta, and the group filter narrows that to Beta
        // alone.
        call(POST, "/registrar/export_users?size=1&firstName=" + run + "&userGroupId=" + group, member, null).andExpect(status().isNoContent());

        List<String> files = new ArrayList<>();
        // Sorting by id descending with a page of 50 puts the newest files first and keeps this
        // run's two files in view; only files generated by this member are kept.
        for (JsonNode file : json(call(GET, "/user/generated_file/list?sort=id,desc&size=50", admin, null)).at("/data/content"))
            if (file.get("generatedBy").asText().equals("member" + run + "@example.com"))
                files.add(file.get("downloadLocation").asText().replaceFirst(".*/pub/", "/pub/"));
        assertEquals(2, files.size());
        // newest first: the group export, then the first-name export
        for (int index = 0; index < 2; index++) {
            String csv = mvc.perform(get(files.get(index)))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
            String[] lines = csv.split("\n");
            // The header must start with id,firstName and must carry no password column.
            assertTrue(lines[0].startsWith("id,firstName,") && !lines[0].contains("password"));
            // One header line plus one data row; split drops a trailing empty line.
            assertEquals(2, lines.length);
            assertTrue(lines[1].contains(index == 0 ? "\"Beta" + run + "\"" : "\"Alpha" + run + "\""));
        }
    }

    @Test
    void aCallerWhoIsNoUserCannotUploadOrExport() throws Exception {
        // The token names an email that was never registered, so a valid ROLE_USER token alone
        // gets 403.
        String stranger = token("stranger" + run + "@example.com", "ROLE_USER");
        mvc.perform(multipart("/registrar/create_user/bulk").file(excel(new String[]{"email"}, new String[]{"x" + run + "@example.com"}))
                .header("Authorization", stranger)).andExpect(status().isForbidden());
        call(POST, "/registrar/export_users", stranger, null).andExpect(status().isForbidden());
    }
}
