/*
 * Walks one user group through its lifecycle as admin: create, duplicate check, update, filtered
 * listing, linking and unlinking an application module and a user, then delete. The link endpoints
 * report through the JSON status field rather than through HTTP errors: "00" when something
 * changed, and "01" when the link already existed or was already gone.
 */
package com.ap.greenpole.usermodule;

import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.PATCH;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ap.greenpole.usermodule.repository.UserRepository;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class UserGroupTest extends ApiTest {
    @Autowired
    UserRepository users;

    @Test
    void groupsGetModulesAndUsersAddedAndRemoved() throws Exception {
        long group = id(call(POST, "/user_group", admin, Map.of("name", "Group" + run)));
        // A second group with the same name is refused with 409.
        call(POST, "/user_group", admin, Map.of("name", "Group" + run)).andExpect(status().isConflict());
        // Patching the group with its own unchanged name must not count as a duplicate.
        call(PATCH, "/user_group/" + group, admin, Map.of("name", "Group" + run, "description", "staff")).andExpect(status().isOk());
        // Both filters must hold, the description equal to staff and the name containing run, so
        // exactly this group matches.
        call(GET, "/user_group/list?description=staff&name=" + run, admin, null).andExpect(jsonPath("$.data.totalElements").value(1));
        // A token holding only PERMISSION_VIEW_WORKFLOW may not read groups.
        call(GET, "/user_group/" + group, token("viewer@example.com", "PERMISSION_VIEW_WORKFLOW"), null).andExpect(status().isForbidden());

        long module = id(call(POST, "/module", admin, Map.of("name", "Module" + run)));
        Map<String, Long> groupModule = Map.of("userGroupId", group, "applicationModuleId", module);
        long pivot = id(call(POST, "/user_group/module", admin, groupModule));
        // Linking again returns "01" with the id of the existing link instead of making a second
        // one.
        call(POST, "/user_group/module", admin, groupModule).andExpect(jsonPath("$.status").value("01"))
                .andExpect(jsonPath("$.data.id").value(pivot));
        // Id 0 matches no module, so the link is refused with 404; the next line checks the same
        // on the group side.
        call(POST, "/user_group/module", admin, Map.of("userGroupId", group, "applicationModuleId", 0)).andExpect(status().isNotFound());
        call(POST, "/user_group/module", admin, Map.of("userGroupId", 0, "applicationModuleId", module)).andExpect(status().isNotFound());
        call(DELETE, "/user_group/module", admin, groupModule).andExpect(jsonPath("$.status").value("00"));
        // Removing a link that is already gone gives "01", not an error.
        call(DELETE, "/user_group/module", admin, groupModule).andExpect(jsonPath("$.status").value("01"));

        call(POST, "/registrar/create_user", admin, Map.of("email", "member" + run + "@example.com")).andExpect(status().isOk());
        long user = users.findByEmail("member" + run + "@example.com").get().getId();
        Map<String, Long> groupUser = Map.of("userGroupId", group, "userId", user);
        id(call(POST, "/user_group/user", admin, groupUser));
        call(POST, "/user_group/user", admin, groupUser).andExpect(jsonPath("$.status").value("01"));
        call(POST, "/user_group/user", admin, Map.of("userGroupId", group, "userId", 0)).andExpect(status().isNotFound());
        call(DELETE, "/user_group/user", admin, groupUser).andExpect(jsonPath("$.status").value("00"));
        call(DELETE, "/user_group/user", admin, groupUser).andExpect(jsonPath("$.status").value("01"));

        call(DELETE, "/user_group/" + group, admin, null).andExpect(status().isOk());
        // After deletion the group reads as 404.
        call(GET, "/user_group/" + group, admin, null).andExpect(status().isNotFound());
    }
}
