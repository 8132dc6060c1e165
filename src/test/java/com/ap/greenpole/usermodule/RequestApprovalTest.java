/*
 * Checks the approval-request endpoints end to end against rows inserted straight through the
 * repository. Each test first deletes every request, so totals count only its own rows. The first
 * test creates an approver through the API so the token's email maps to a stored user, then
 * approves, rejects, re-decides, filters, deletes and probes refusals. The second test inserts two
 * requests that differ in type, description and date, and checks the type filter, the text search
 * and the date filter.
 */
package com.ap.greenpole.usermodule;

import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ap.greenpole.usermodule.model.RequestApproval;
import com.ap.greenpole.usermodule.repository.RequestApprovalRepository;
import com.ap.greenpole.usermodule.repository.UserRepository;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RequestApprovalTest extends ApiTest {
    @Autowired
    RequestApprovalRepository requests;

    @Autowired
    UserRepository users;

    /**
     * Sets only modules and description, so the saved request is pending with status 0.
     */
    long pending(String modules) {
        RequestApproval request = new RequestApproval();
        request.setModules(modules);
        request.setDescription("request" + run);
        return requests.saveAndFlush(request).getId();
    }

    @Test
    void pendingRequestsAreApprovedOrRejectedOnceAndDeleted() throws Exception {
        requests.deleteAll();
        long first = pending("USER_MANAGEMENT");
        long second = pending("USER_MANAGEMENT");
        // Belongs to another module, so the listing's total of 2 shows that only USER_MANAGEMENT
        // requests are listed.
        pending("OTHER_MODULE");
        // The approver must exist as a stored user; otherwise an approval is refused with 401, as
        // the last call of this test shows.
        call(POST, "/registrar/create_user", admin, Map.of("email", "approver" + run + "@example.com")).andExpect(status().isOk());
        long approver = users.findByEmail("approver" + run + "@example.com").get().getId();
        String token = token("approver" + run + "@example.com", "PERMISSION_VIEW_APPROVAL_REQUEST",
                "PERMISSION_APPROVE_APPROVAL_REQUEST", "PERMISSION_DELETE_APPROVAL_REQUEST");

        call(GET, "/user/requests", token, null).andExpect(status().isOk()).andExpect(jsonPath("$.total").value(2));
        // Mixing a pending id with an unknown one puts each on its own list rather than failing
        // the whole batch.
        call(POST, "/user/request/approval", token, Map.of("requestIds", List.of(first, 999999999), "approve", true))
                .andExpect(jsonPath("$.data.success[0].id").value(first))
                .andExpect(jsonPath("$.data.failed[0].id").value(999999999));
        // This endpoint answers with the bare request, so $.status is the numeric state (2 for
        // approved) and not the envelope's code.
        call(GET, "/user/request/" + first, token, null)
                .andExpect(jsonPath("$.status").value(2)).andExpect(jsonPath("$.approverId").value(approver));
        // The approve permission alone does not allow viewing a request.
        call(GET, "/user/request/" + first, token("viewer@example.com", "PERMISSION_APPROVE_APPROVAL_REQUEST"), null)
                .andExpect(status().isForbidden());

        call(POST, "/user/request/approval", token, Map.of("requestIds", List.of(second), "approve", false, "reason", "Incomplete"))
                .andExpect(jsonPath("$.data.success[0].id").value(second));
        // A request that has already been decided cannot be decided again, so it lands in failed.
        call(POST, "/user/request/approval", token, Map.of("requestIds", List.of(second), "approve", true))
                .andExpect(jsonPath("$.data.failed[0].id").value(second));
        // The status filter takes a word, and rejected matches stored status 1.
        call(GET, "/user/requests?status=rejected", token, null)
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.data[0].status").value(1))
                .andExpect(jsonPath("$.data[0].reason").value("Incomplete"));

        call(DELETE, "/user/request/" + first, token, null).andExpect(jsonPath("$.status").value("00"));
        call(GET, "/user/request/" + first, token, null).andExpect(status().isNotFound());
        call(GET, "/user/requests", null, null).andExpect(status().isForbidden());
        // A valid token whose email has no stored user gets 401 with envelope status "01".
        call(POST, "/user/request/approval", token("ghost" + run + "@example.com", "PERMISSION_APPROVE_APPROVAL_REQUEST"),
                Map.of("requestIds", List.of(second), "approve", true))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.status").value("01"));
    }

    @Test
    void requestsAreListedByTypeSearchedByTextAndFilteredByDate() throws Exception {
        requests.deleteAll();
        for (String[] values : new String[][]{{"CREATE_USER", "Create Ann", "2026-01-10"}, {"DELETE_USER", "Delete Ben", "2025-01-10"}}) {
            RequestApproval request = new RequestApproval();
            request.setModules("USER_MANAGEMENT");
            request.setType(values[0]);
            request.setDescription(values[1]);
            // java.sql.Date.valueOf takes a year-month-day string.
            request.setDateCreated(Date.valueOf(values[2]));
            requests.saveAndFlush(request);
        }

        call(GET, "/user/requests?type=DELETE_USER", admin, null)
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].description").value("Delete Ben"));
        // queryBy names the field that the text is searched in.
        call(GET, "/user/requests/search?queryBy=description&query=Ann", admin, null)
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].type").value("CREATE_USER"));
        // The date filter keeps the later-dated request and drops the earlier one.
        call(GET, "/user/requests/filter?date=2025-06-01", admin, null)
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.data[0].type").value("CREATE_USER"));
    }
}
