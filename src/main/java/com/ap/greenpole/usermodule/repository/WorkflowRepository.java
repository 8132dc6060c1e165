/*
 * Provides data access for workflows. Spring Data's CRUD and paging gain an exact-name lookup and
 * a paged search on name and levels, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.Workflow;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface WorkflowRepository extends JpaRepository<Workflow, Long>,
        PagingAndSortingRepository<Workflow, Long> {

    /**
     * Exact whole-name match. Duplicate names make Spring Data throw instead of returning one.
     */
    @Query(value = "SELECT * FROM workflows WHERE name = ?1", nativeQuery = true)
    Optional<Workflow> findByName(String name);

    /**
     * levels is compared as text with LIKE, so a filter "2" also matches a stored value like "12".
     * An empty filter keeps every non-null value, and the count query applies the same conditions.
     */
    @Query(value = "SELECT * FROM workflows WHERE name LIKE CONCAT('%', :name,'%')  AND levels LIKE CONCAT('%', :levels,'%') ",
            countQuery = "SELECT count(*) FROM workflows WHERE name LIKE CONCAT('%', :name,'%')  AND levels LIKE CONCAT('%', :levels,'%') ",
            nativeQuery = true)
    Page<Workflow> findAll(String name, String levels, Pageable pageable);
}
