/*
 * Provides data access for sub-modules, each tied to an application module by
 * application_module_id. On top of Spring Data's CRUD and paging it adds an exact lookup within
 * one module and two paged substring searches, one limited to a single module and one across all
 * modules. Every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.ApplicationSubModule;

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
public interface ApplicationSubModuleRepository extends JpaRepository<ApplicationSubModule, Long>,
        PagingAndSortingRepository<ApplicationSubModule, Long> {

    /**
     * Both the module id and the exact name must match, so the same name can exist under different
     * modules. No match gives an empty Optional, and several matches make Spring Data throw.
     */
    @Query(value = "SELECT * FROM application_sub_modules WHERE application_module_id = :applicationModuleId AND name = :name",
            nativeQuery = true)
    Optional<ApplicationSubModule> findByModuleIdAndName(long applicationModuleId, String name);

    /**
     * Keeps only rows of the given module, then applies substring filters on name and description.
     * The count query mirrors these conditions so the page total fits this restricted set.
     */
    @Query(value = "SELECT * FROM application_sub_modules WHERE application_module_id = :applicationModuleId  AND name LIKE CONCAT('%', :name,'%')  " +
            "AND description LIKE CONCAT('%', :description,'%') ",
            countQuery = "SELECT count(*) FROM application_sub_modules WHERE application_module_id = :applicationModuleId  " +
            "AND name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') ",
            nativeQuery = true)
    Page<ApplicationSubModule> findAll(long applicationModuleId, String name, String description, Pageable pageable);

    /**
     * Applies the same substring filters with no module restriction. For example, name "rep" and
     * description "" keep any sub-module whose name contains "rep" and whose description is
     * non-null.
     */
    @Query(value = "SELECT * FROM application_sub_modules WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') ",
            countQuery = "SELECT count(*) FROM application_sub_modules WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') ",
            nativeQuery = true)
    Page<ApplicationSubModule> findAll(String name, String description, Pageable pageable);

}
