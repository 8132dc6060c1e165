/*
 * Provides data access for user groups. Spring Data's CRUD and paging gain an exact-name lookup
 * and a paged substring search on name and description, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.UserGroup;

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
public interface UserGroupRepository extends JpaRepository<UserGroup, Long>,
        PagingAndSortingRepository<UserGroup, Long> {

    /**
     * Compares the whole name with "=", so partial names never match. Several rows with the same
     * name make Spring Data throw.
     */
    @Query(value = "SELECT * FROM user_groups WHERE name = ?1", nativeQuery = true)
    Optional<UserGroup> findByName(String name);

    /**
     * Both filters are substring matches. Passing "" for one keeps every row whose column is not
     * NULL, and rows with a NULL name or description drop out even then. The count query uses the
     * same conditions for the page total.
     */
    @Query(value = "SELECT * FROM user_groups WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') ",
            countQuery = "SELECT count(*) FROM user_groups WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') ",
            nativeQuery = true)
    Page<UserGroup> findAll(String name, String description, Pageable pageable);

}
