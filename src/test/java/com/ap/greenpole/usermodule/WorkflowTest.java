/*
 * Covers workflows, workflow roles, and the links from roles to workflows and to users, all as
 * admin through the ApiTest helpers. A role with a workflow link or a user link cannot be deleted
 * (403) until that link is removed. The link endpoints answer in the JSON status field: "00" when
 * a link is made or removed, and "01" when it already existed or was already absent.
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

class WorkflowTest extends ApiTest {
    @Autowired
    UserRepository users;

    @Test
    void workflowsAreCreatedUpdatedListedAndDeleted() throws Exception {
        long workflow = id(call(POST, "/workflow", admin, Map.of("name", "Flow" + run, "levels", 2)));
        // The name alone decides the clash: this request carries no levels and still gets 409.
        call(POST, "/workflow", admin, Map.of("name", "Flow" + run)).andExpect(status().isConflict());
        // Updating a workflow with its own name is allowed while its levels change from 2 to 3.
        call(PATCH, "/workflow/" + workflow, admin, Map.of("name", "Flow" + run, "levels", 3)).andExpect(status().isOk());
        // Only the updated workflow matches, since levels must now be 3 and the name must contain
        // run.
        call(GET, "/workflow/list?levels=3&name=" + run, admin, null).andExpect(jsonPath("$.data.totalElements").value(1));
        // PERMISSION_VIEW_USER_GROUP does not grant reading workflows.
        call(GET, "/workflow/" + workflow, token("viewer@example.com", "PERMISSION_VIEW_USER_GROUP"), null).andExpect(status().isForbidden());
        call(DELETE, "/workflow/" + workflow, admin, null).andExpect(status().isOk());
        call(GET, "/workflow/" + workflow, admin, null).andExpect(status().isNotFound());
    }

    @Test
    void rolesAreAssignedToWorkflowsAndCannotBeDeletedWhileAttached() throws Exception {
        long workflow = id(call(POST, "/workflow", admin, Map.of("name", "Flow" + run, "levels", 1)));
        long role = id(call(POST, "/workflow/role", admin, Map.of("name", "Role" + run)));
        // A second role gives the listing below two matches and gives the rename check a name to
        // clash with.
        id(call(POST, "/workflow/role", admin, Map.of("name", "Spare" + run)));
        call(PATCH, "/workflow/role/" + role, admin, Map.of("name", "Role" + run, "description", "checks")).andExpect(status().isOk());
        // Renaming a role to another role's name is refused with 409.
        call(PATCH, "/workflow/role/" + role, admin, Map.of("name", "Spare" + run)).andExpect(status().isConflict());
        // PERMISSION_VIEW_WORKFLOW alone does not allow reading a workflow role.
        call(GET, "/workflow/role/" + role, token("viewer@example.com", "PERMISSION_VIEW_WORKFLOW"), null).andExpect(status().isForbidden());

        Map<String, Long> pair = Map.of("workflowId", workflow, "workflowRoleId", role);
        long pivot = id(call(POST, "/workflow/assignRole", admin, pair));
        // Assigning the same role twice returns "01" and the existing link's id.
        call(POST, "/workflow/assignRole", admin, pair).andExpect(jsonPath("$.status").value("01"))
                .andExpect(jsonPath("$.data.id").value(pivot));
        call(POST, "/workflow/assignRole", admin, Map.of("workflowId", workflow, "workflowRoleId", 0)).andExpect(status().isNotFound());
        // totalElements counts every match, here Role and Spare, even though the page holds only
        // one.
        call(GET, "/workflow/role/list?size=1&name=" + run, admin, null).andExpect(jsonPath("$.data.totalElements").value(2));
        // Filtering by workflowId keeps only the assigned role, so the single row must be that
        // role.
        call(GET, "/workflow/role/list?size=1&sort=id,desc&name=" + run + "&workflowId=" + workflow, admin, null)
                .andExpect(jsonPath("$.data.totalElements").value(1))
                .andExpect(jsonPath("$.data.content[0].id").value(role));

        // The role is still assigned to the workflow, so deletion is refused with 403.
        call(DELETE, "/workflow/role/" + role, admin, null).andExpect(status().isForbidden());
        call(DELETE, "/workflow/removeRole", admin, pair).andExpect(jsonPath("$.status").value("00"));
        call(DELETE, "/workflow/removeRole", admin, pair).andExpect(jsonPath("$.status").value("01"));
        // With its only link removed, the role can now be deleted.
        call(DELETE, "/workflow/role/" + role, admin, null).andExpect(status().isOk());
        call(GET, "/workflow/role/" + role, admin, null).andExpect(status().isNotFound());
    }

    @Test
    void usersAreAssignedToRolesAndKeepTheRoleFromBeingDeleted() throws Exception {
        long role = id(call(POST, "/workflow/role", admin, Map.of("name", "Role" + run)));
        call(POST, "/registrar/create_user", admin, Map.of("email", "approver" + run + "@example.com")).andExpect(status().isOk());
        long user = users.findByEmail("approver" + run + "@example.com").get().getId();

        Map<String, Long> roleUser = Map.of("workflowRoleId", role, "userId", user);
        id(call(POST, "/workflow/role/user", admin, roleUser));
        // Repeating a user assignment returns "01".
        call(POST, "/workflow/role/user", admin, roleUser).andExpect(jsonPath("$.status").value("01"));
        call(POST, "/workflow/role/user", admin, Map.of("workflowRoleId", role, "userId", 0)).andExpect(status().isNotFound());
        // A user link on its own also blocks deleting the role.
        call(DELETE, "/workflow/role/" + role, admin, null).andExpect(status().isForbidden());
        call(DELETE, "/workflow/role/user", admin, roleUser).andExpect(jsonPath("$.status").value("00"));
        call(DELETE, "/workflow/role/user", admin, roleUser).andExpect(jsonPath("$.status").value("01"));
        // Once the role is unlinked from the user, it deletes normally.
        call(DELETE, "/workflow/role/" + role, admin, null).andExpect(status().isOk());
    }
}
