package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.RequestApproval;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface RequestApprovalRepository extends JpaRepository<RequestApproval, Long>,
        PagingAndSortingRepository<RequestApproval, Long> {

    @Query(value = "SELECT * FROM tbl_request_approval WHERE (status >= :statusS AND status <= :statusE) AND modules = :modules ",
            countQuery = "SELECT count(*) FROM tbl_request_approval WHERE (status >= :statusS " +
                    "AND status <= :statusE) AND modules = :modules ",
            nativeQuery = true)
    Page<RequestApproval> findAll(Long statusS, Long statusE, String modules, Pageable pageable);

}
