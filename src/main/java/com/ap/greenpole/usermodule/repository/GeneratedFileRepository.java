/*
 * Gives JPA access to generated files, including a paged lookup by service.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.GeneratedFile;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface GeneratedFileRepository extends JpaRepository<GeneratedFile, Long>,
        PagingAndSortingRepository<GeneratedFile, Long> {

    /**
     * Spring Data derives this query from its name: it matches the service exactly and applies the
     * Pageable's page, size and sort.
     */
    Page<GeneratedFile> findAllByService(String service, Pageable pageable);

}
