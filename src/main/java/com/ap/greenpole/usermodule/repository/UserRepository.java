/*
 * Provides data access for users. It adds a case-insensitive email lookup, lookups of users
 * holding a given permission or role value, and a paged multi-field search. The search can be
 * narrowed to members of a user group or of a workflow role through their pivot tables. CRUD and
 * paging come from Spring Data, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.User;

import java.util.Date;
import java.util.List;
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
public interface UserRepository extends JpaRepository<User, Long>,
        PagingAndSortingRepository<User, Long> {

    @Query(value = "SELECT * FROM users WHERE LOWER(email) = LOWER(?1)", nativeQuery = true)
    Optional<User> findByEmail(String email);

    /**
     * Joins the user-permission link table to permissions and users, matching the permission value
     * exactly. SELECT (usr.*) returns only user columns. A user linked twice to the same
     * permission appears twice.
     */
    @Query(value = "SELECT (usr.*) FROM user_permissions user_perm INNER JOIN permissions perm ON user_perm.permission_id = perm.id " +
            "INNER JOIN users usr ON  usr.id = user_perm.user_id WHERE perm.value = ?1", nativeQuery = true)
    List<User> findAllByPermission(String permission);
    
    /**
     * Uses the same join shape as the permission lookup, but through user_roles and roles. The
     * aliases user_perm and perm are reused here for the role tables.
     */
    @Query(value = "SELECT (usr.*) FROM user_roles user_perm INNER JOIN roles perm ON user_perm.role_id = perm.id " +
            "INNER JOIN users usr ON  usr.id = user_perm.user_id WHERE perm.value = ?1", nativeQuery = true)
    List<User> findAllByRole(String role);
    
    /**
     * COALESCE turns NULL columns into "", so an empty filter still keeps users with that field
     * unset. dobDateBefore is the lower bound and dobDateAfter the upper, both inclusive: bounds
     * 1990-01-01 and 1990-12-31 keep a 1990-05-01 birth date, and users with no date of birth
     * always pass. A userGroupId or workflowRoleId of 0 or below disables that filter. No
     * countQuery is given, so Spring Data builds the page count from this query.
     */
    @Query(value = "SELECT * FROM users WHERE COALESCE(first_name,'') LIKE CONCAT('%', :firstName,'%')  " +
            "AND COALESCE(last_name,'') LIKE CONCAT('%', :lastName,'%')  AND COALESCE(middle_name,'') LIKE CONCAT('%', :middleName,'%') " +
            " AND COALESCE(email,'') LIKE CONCAT('%', :email,'%')  AND COALESCE(gender,'') LIKE CONCAT('%', :gender,'%') " +
            " AND COALESCE(phone,'') LIKE CONCAT('%', :phone,'%')  AND COALESCE(occupation,'') LIKE CONCAT('%', :occupation,'%') " +
            " AND COALESCE(marital_status,'') LIKE CONCAT('%', :maritalStatus,'%')  AND COALESCE(address,'') LIKE CONCAT('%', :address,'%') " +
            " AND COALESCE(country,'') LIKE CONCAT('%', :country,'%')  AND COALESCE(city,'') LIKE CONCAT('%', :city,'%')  " +
            "AND COALESCE(postal_code,'') LIKE CONCAT('%', :postalCode,'%')  AND COALESCE(state_of_origin,'') LIKE CONCAT('%', :stateOfOrigin,'%') " +
            " AND COALESCE(chn,'') LIKE CONCAT('%', :chn,'%')  AND COALESCE(account_number,'') LIKE CONCAT('%', :accountNumber,'%') " +
            " AND ((dob >= :dobDateBefore AND dob <= :dobDateAfter) OR dob IS NULL) " +
            " AND (:userGroupId <= 0 OR id IN (SELECT user_id FROM user_group_user_pivot WHERE user_group_id = :userGroupId)) " +
            " AND (:workflowRoleId <= 0 OR id IN (SELECT user_id FROM workflow_role_user_pivot WHERE workflow_role_id = :workflowRoleId)) ",
            nativeQuery = true)
    Page<User> listUsers(String firstName, String lastName, String middleName, String email, String gender,
                         String phone, String occupation, String maritalStatus, String address, String country, String city,
                         String postalCode, String stateOfOrigin, String chn, String accountNumber,
                         Date dobDateBefore, Date dobDateAfter, long userGroupId, long workflowRoleId, Pageable pageable);

}
