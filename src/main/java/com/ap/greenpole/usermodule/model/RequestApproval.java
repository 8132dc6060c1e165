/*
 * JPA entity for a request that waits for approval, plus the nested shapes that the approval
 * endpoints read and write. A request records the modules it concerns, its type, a description and
 * its creation date, and later the decision, the approver's id and a reason. ListResponse pairs a
 * page of requests with a total. ApprovalRequest carries a batch decision over many ids, and
 * ApprovalRequestResponse reports each of those ids as a success or a failure through
 * ApprovalRequestStatus.
 */
package com.ap.greenpole.usermodule.model;

import io.github.thecarisma.CopyProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * status and approverId are primitives, so a new instance starts with both at 0; saving one
 * without setting them stores a pending request with no approver, and RequestApprovalTest.pending
 * relies on this.
 */
@Entity
@Table(name = "tbl_request_approval")
public class RequestApproval {

    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * Holds the module name as plain text, such as USER_MANAGEMENT in the tests, where only
     * requests for that module are listed.
     */
    @Column(name = "modules")
    String modules;

    // 0 pending, 1 rejected, 2 approved
    @Column(name = "status")
    int status;

    @Column(name = "description")
    String description;

    /**
     * Set to the stored id of the user who decided; the tests compare it with the id that the
     * approver's email maps to.
     */
    @Column(name = "approver_id")
    long approverId;

    /**
     * The tests read back the reason given on a rejection, such as "Incomplete", from this column.
     */
    @Column(name = "reason")
    String reason;

    /**
     * A free-text request kind, such as CREATE_USER or DELETE_USER, that the list endpoint can
     * filter on.
     */
    @Column(name = "type")
    String type;

    @Column(name = "date_created")
    Date dateCreated;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getApproverId() {
        return approverId;
    }

    public void setApproverId(long approverId) {
        this.approverId = approverId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * The list endpoints answer with this object directly, so the tests read $.total and $.data at
     * the top level rather than inside a GenericResponse.
     */
    public static class ListResponse {

        long total;

        List<RequestApproval> data;

        public ListResponse(long total, List<RequestApproval> data) {
            this.total = total;
            this.data = data;
        }

        public long getTotal() {
            return total;
        }

        public List<RequestApproval> getData() {
            return data;
        }
    }

    /**
     * A batch decision: the same approve flag and reason apply to every id in requestIds; only a
     * null list fails validation, and an empty one passes.
     */
    public static class ApprovalRequest {

        @NotNull(message = "The requestIds cannot be empty")
        List<Integer> requestIds;

        boolean approve;

        String reason;

        public List<Integer> getRequestIds() {
            return requestIds;
        }

        public void setRequestIds(List<Integer> requestIds) {
            this.requestIds = requestIds;
        }

        public boolean isApprove() {
            return approve;
        }

        public void setApprove(boolean approve) {
            this.approve = approve;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Both lists start empty, so the JSON shows [] rather than null when every id ends up on one
     * side; the tests place an unknown id and an already decided one in failed.
     */
    public static class ApprovalRequestResponse {

        List<ApprovalRequestStatus> success = new ArrayList<>();

        List<ApprovalRequestStatus> failed = new ArrayList<>();

        public List<ApprovalRequestStatus> getSuccess() {
            return success;
        }

        public List<ApprovalRequestStatus> getFailed() {
            return failed;
        }
    }

    /**
     * Identifies one request of a batch by id, with a reason that can explain the outcome.
     */
    public static class ApprovalRequestStatus {

        long id;

        String reason;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
