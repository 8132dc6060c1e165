/*
 * Provides data access for request-approval records. It adds one filtered, paged search that lists
 * requests by a status range and module, with optional type, date and text filters. CRUD and
 * paging come from Spring Data, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.RequestApproval;

import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The status filter is an inclusive range: statusS 1 and statusE 3 keep statuses 1, 2 and 3, and
 * equal bounds select a single status. modules must match exactly. An empty type, an empty query
 * or a null date each switch that filter off, and a date keeps only rows created on or after it.
 * The count query repeats every condition so page totals match the rows.
 */
@Transactional
@Repository
public interface RequestApprovalRepository extends JpaRepository<RequestApproval, Long>,
        PagingAndSortingRepository<RequestApproval, Long> {

    // queryBy names the column that query is searched in: type, reason or else description
    @Query(value = "SELECT * FROM tbl_request_approval WHERE (status >= :statusS AND status <= :statusE) AND modules = :modules " +
            "AND (:type = '' OR type = :type) AND (:date IS NULL OR date_created >= :date) AND (:query = '' OR " +
            "(CASE :queryBy WHEN 'type' THEN type WHEN 'reason' THEN reason ELSE description END) LIKE CONCAT('%', :query, '%')) ",
            countQuery = "SELECT count(*) FROM tbl_request_approval WHERE (status >= :statusS " +
                    "AND status <= :statusE) AND modules = :modules " +
                    "AND (:type = '' OR type = :type) AND (:date IS NULL OR date_created >= :date) AND (:query = '' OR " +
                    "(CASE :queryBy WHEN 'type' THEN type WHEN 'reason' THEN reason ELSE description END) LIKE CONCAT('%', :query, '%')) ",
            nativeQuery = true)
    Page<RequestApproval> findAll(Long statusS, Long statusE, String modules, String type, String queryBy, String query,
                                  Date date, Pageable pageable);

}
