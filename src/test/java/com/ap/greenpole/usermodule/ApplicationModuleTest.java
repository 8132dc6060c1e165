/*
 * Checks application modules and sub-modules end to end: creation, unique names, updates, listing
 * with filters, permission checks and deletion. Names carry the run suffix, so the name filter
 * matches only items made by the current run. One test links a module to a user group and checks
 * that the group filter narrows the listing; another checks that sub-module names are unique only
 * within their parent module.
 */
package com.ap.greenpole.usermodule;

import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.PATCH;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationModuleTest extends ApiTest {

    @Test
    void modulesAreCreatedRenamedListedByGroupAndDeleted() throws Exception {
        long first = id(call(POST, "/module", admin, Map.of("name", "First" + run, "description", "one")));
        long second = id(call(POST, "/module", admin, Map.of("name", "Second" + run)));
        // A second module with the same name is refused with 409.
        call(POST, "/module", admin, Map.of("name", "First" + run)).andExpect(status().isConflict());

        call(PATCH, "/module/" + first, admin, Map.of("name", "First" + run, "description", "changed"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data.description").value("changed"));
        // Renaming a module to another module's name is refused with 409 as well.
        call(PATCH, "/module/" + first, admin, Map.of("name", "Second" + run)).andExpect(status().isConflict());
        // A permission for a different area, here user groups, does not grant viewing modules.
        call(GET, "/module/" + first, token("viewer@example.com", "PERMISSION_VIEW_USER_GROUP"), null).andExpect(status().isForbidden());

        long group = id(call(POST, "/user_group", admin, Map.of("name", "Group" + run)));
        id(call(POST, "/user_group/module", admin, Map.of("userGroupId", group, "applicationModuleId", second)));
        // The name filter matches both modules, so the total is 2 even though a page of size 1
        // holds only one of them.
        call(GET, "/module/list?size=1&name=" + run, admin, null).andExpect(jsonPath("$.data.totalElements").value(2));
        // After the group link, the group filter narrows the listing to the single linked module.
        call(GET, "/module/list?size=1&name=" + run + "&userGroupId=" + group, admin, null)
                .andExpect(jsonPath("$.data.totalElements").value(1))
                .andExpect(jsonPath("$.data.content[0].id").value(second));

        call(DELETE, "/module/" + first, admin, null).andExpect(status().isOk());
        // After deletion both reading and updating the module answer 404.
        call(GET, "/module/" + first, admin, null).andExpect(status().isNotFound());
        call(PATCH, "/module/" + first, admin, Map.of("name", "Gone" + run)).andExpect(status().isNotFound());
    }

    @Test
    void callersWithoutThePermissionOrAValidBodyAreRefused() throws Exception {
        // A missing token, like a malformed one, gets 403 rather than 401.
        call(POST, "/module", null, Map.of("name", "NoToken" + run)).andExpect(status().isForbidden());
        call(POST, "/module", "Bearer not-a-token", Map.of("name", "BadToken" + run)).andExpect(status().isForbidden());
        // Having the view permission does not allow creating a module.
        call(POST, "/module", token("viewer@example.com", "PERMISSION_VIEW_APPLICATION_MODULE"), Map.of("name", "Viewer" + run))
                .andExpect(status().isForbidden());
        // A blank name fails the @NotBlank check and is refused with 400.
        call(POST, "/module", admin, Map.of("name", "")).andExpect(status().isBadRequest());
    }

    @Test
    void subModulesBelongToAnExistingModuleWithNamesUniqueWithinIt() throws Exception {
        long module = id(call(POST, "/module", admin, Map.of("name", "Parent" + run)));
        long other = id(call(POST, "/module", admin, Map.of("name", "Other" + run)));
        long sub = id(call(POST, "/sub_module", admin, Map.of("applicationModuleId", module, "name", "Sub" + run)));
        // The same sub-module name is accepted under a different parent, so uniqueness holds only
        // within one module.
        id(call(POST, "/sub_module", admin, Map.of("applicationModuleId", other, "name", "Sub" + run)));
        call(POST, "/sub_module", admin, Map.of("applicationModuleId", module, "name", "Sub" + run)).andExpect(status().isConflict());
        // Parent id 0 matches no module, so the create answers 404.
        call(POST, "/sub_module", admin, Map.of("applicationModuleId", 0, "name", "Orphan" + run)).andExpect(status().isNotFound());

        // The PATCH body has no applicationModuleId, yet the answer still shows the original
        // parent, so an update leaves the link in place.
        call(PATCH, "/sub_module/" + sub, admin, Map.of("name", "Sub" + run, "description", "kept"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data.applicationModuleId").value(module));
        call(GET, "/sub_module/list?applicationModuleId=" + module, admin, null)
                .andExpect(jsonPath("$.data.content.length()").value(1))
                .andExpect(jsonPath("$.data.content[0].description").value("kept"));
        // The module view permission is not enough to view a sub-module.
        call(GET, "/sub_module/" + sub, token("viewer@example.com", "PERMISSION_VIEW_APPLICATION_MODULE"), null).andExpect(status().isForbidden());

        call(DELETE, "/sub_module/" + sub, admin, null).andExpect(status().isOk());
        call(GET, "/sub_module/" + sub, admin, null).andExpect(status().isNotFound());
    }
}
