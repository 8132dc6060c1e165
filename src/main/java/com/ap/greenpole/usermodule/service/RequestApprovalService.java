/*
 * Lists approval requests as a total count plus one page of content. It turns a status word into a
 * status range and a 1-based offset into the repository's page index.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.RequestApproval;
import com.ap.greenpole.usermodule.repository.RequestApprovalRepository;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class RequestApprovalService extends BaseRepoService<RequestApproval> {
    @Autowired
    RequestApprovalRepository repository;

    @Autowired
    public RequestApprovalService(RequestApprovalRepository repository) {
        super(repository);
    }

    public RequestApproval.ListResponse getAll(String type, String status, String modules, String queryBy, String query,
                                               Date date, int offset, int limit) {
        long statusS = 0;
        // status must be non-null, because equals is called on it. "rejected" maps to the range 1
        // to 1, and any other value maps to the range 0 to Long.MAX_VALUE.
        if (status.equals("rejected"))
            statusS = 1;
        long statusE = statusS > 0 ? statusS : Long.MAX_VALUE;

        Page<RequestApproval> result = repository.findAll(statusS, statusE,
                modules, type, queryBy, query, date, PageRequest.of(Math.max(offset - 1, 0), limit));
        return new RequestApproval.ListResponse(
                result.getTotalElements(),
                result.getContent()
        );
    }
}
