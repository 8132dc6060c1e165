/*
 * Provides data access for registrars, with the Spring Data CRUD and paging methods plus a query
 * that fetches a single registrar row. Every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.Registrar;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface RegistrarRepository extends JpaRepository<Registrar, Long>,
        PagingAndSortingRepository<Registrar, Long> {

    /**
     * Returns an empty Optional only when the table has no rows. With no ORDER BY, the database
     * decides which row comes back when there are several.
     */
    @Query(value = "SELECT * FROM registrars LIMIT 1",
            nativeQuery = true)
    Optional<Registrar> findFirstRegistrar();

}
