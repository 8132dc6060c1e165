/*
 * Provides data access for per-registrar system alert settings. It adds a lookup by registrar id
 * to Spring Data's CRUD and paging, all run in transactions.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.RegistrarSystemAlerts;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface RegistrarSystemAlertsRepository extends JpaRepository<RegistrarSystemAlerts, Long>,
        PagingAndSortingRepository<RegistrarSystemAlerts, Long> {

    /**
     * One alerts row per registrar is expected. No row gives an empty Optional, and several rows
     * make Spring Data throw.
     */
    @Query(value = "SELECT * FROM registrar_system_alerts WHERE registrar_id = :registrarId ",
            nativeQuery = true)
    Optional<RegistrarSystemAlerts> findByRegistrarId(long registrarId);

}
