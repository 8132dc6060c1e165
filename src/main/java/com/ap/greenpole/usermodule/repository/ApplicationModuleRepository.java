/*
 * Provides data access for application modules. Spring Data supplies the standard create, read,
 * update, delete and paging methods, and two native SQL queries add an exact-name lookup and a
 * filtered, paged listing. The interface-level annotation runs every method inside a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.ApplicationModule;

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
public interface ApplicationModuleRepository extends JpaRepository<ApplicationModule, Long>,
        PagingAndSortingRepository<ApplicationModule, Long> {

    /**
     * Matches the whole name exactly and is case-sensitive only as far as the database collation
     * is. No row gives an empty Optional, and more than one row makes Spring Data throw instead of
     * picking one.
     */
    @Query(value = "SELECT * FROM application_modules WHERE name = ?1", nativeQuery = true)
    Optional<ApplicationModule> findByName(String name);

    /**
     * Name and description are substring filters, so an empty string keeps every row whose column
     * is non-null. A userGroupId of 0 or below turns the group filter off, while a positive id
     * keeps only modules linked to that group in the pivot table. The count query repeats the same
     * conditions so the page total agrees with the rows returned.
     */
    @Query(value = "SELECT * FROM application_modules WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') " +
            "AND (:userGroupId <= 0 OR id IN (SELECT application_module_id FROM user_group_modules_pivot WHERE user_group_id = :userGroupId)) ",
            countQuery = "SELECT count(*) FROM application_modules WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') " +
            "AND (:userGroupId <= 0 OR id IN (SELECT application_module_id FROM user_group_modules_pivot WHERE user_group_id = :userGroupId)) ",
            nativeQuery = true)
    Page<ApplicationModule> findAll(String name, String description, long userGroupId, Pageable pageable);

}
