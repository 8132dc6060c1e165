/*
 * Provides data access for per-registrar password policies. It adds a lookup by registrar id to
 * the Spring Data CRUD and paging methods, each run in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.RegistrarPasswordPolicy;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface RegistrarPasswordPolicyRepository extends JpaRepository<RegistrarPasswordPolicy, Long>,
        PagingAndSortingRepository<RegistrarPasswordPolicy, Long> {

    /**
     * Assumes at most one policy row per registrar. An empty Optional means none is stored, and
     * duplicates make Spring Data throw.
     */
    @Query(value = "SELECT * FROM registrar_password_policy WHERE registrar_id = :registrarId ",
            nativeQuery = true)
    Optional<RegistrarPasswordPolicy> findByRegistrarId(long registrarId);

}
