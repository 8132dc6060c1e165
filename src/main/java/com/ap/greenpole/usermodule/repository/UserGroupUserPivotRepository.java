/*
 * Provides data access for the pivot rows that put users into user groups. It adds a lookup of one
 * membership row by group and user, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.UserGroupUserPivot;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface UserGroupUserPivotRepository extends JpaRepository<UserGroupUserPivot, Long>,
        PagingAndSortingRepository<UserGroupUserPivot, Long> {

    /**
     * An empty Optional means the user is not in that group. Duplicate membership rows make Spring
     * Data throw.
     */
    @Query(value = "SELECT * FROM user_group_user_pivot WHERE user_group_id = :userGroupId  AND user_id = :userId ",
            nativeQuery = true)
    Optional<UserGroupUserPivot> findByUserGroupAndUserId(long userGroupId, long userId);

}
