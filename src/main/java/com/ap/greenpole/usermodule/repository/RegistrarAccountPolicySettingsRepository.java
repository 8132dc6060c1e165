/*
 * Provides data access for per-registrar account policy settings. It adds a lookup by registrar id
 * to the Spring Data CRUD and paging methods, and all of them run in transactions.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.RegistrarAccountPolicySettings;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface RegistrarAccountPolicySettingsRepository extends JpaRepository<RegistrarAccountPolicySettings, Long>,
        PagingAndSortingRepository<RegistrarAccountPolicySettings, Long> {

    /**
     * Expects at most one settings row per registrar. None gives an empty Optional, and more than
     * one makes Spring Data throw.
     */
    @Query(value = "SELECT * FROM registrar_account_policy_settings WHERE registrar_id = :registrarId ",
            nativeQuery = true)
    Optional<RegistrarAccountPolicySettings> findByRegistrarId(long registrarId);

}
