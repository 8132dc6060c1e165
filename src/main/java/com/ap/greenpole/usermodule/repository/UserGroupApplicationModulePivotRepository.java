/*
 * Provides data access for the pivot rows that assign application modules to user groups. It adds
 * a lookup of the link for one group and module pair, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.UserGroupApplicationModulePivot;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface UserGroupApplicationModulePivotRepository extends JpaRepository<UserGroupApplicationModulePivot, Long>,
        PagingAndSortingRepository<UserGroupApplicationModulePivot, Long> {

    /**
     * An empty result means the module is not linked to that group. A duplicate pair of rows makes
     * Spring Data throw instead of returning one.
     */
    @Query(value = "SELECT * FROM user_group_modules_pivot WHERE user_group_id = :userGroupId  " +
            "AND application_module_id = :applicationModuleId ",
            nativeQuery = true)
    Optional<UserGroupApplicationModulePivot> findByUserGroupAndModuleId(long userGroupId, long applicationModuleId);

}
