/*
 * Serves application modules through a filtered, paged repository search and a lookup by name.
 * Generic persistence is handed to BaseRepoService through the constructor.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.ApplicationModule;
import com.ap.greenpole.usermodule.repository.ApplicationModuleRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ApplicationModuleService extends BaseRepoService<ApplicationModule> {
    @Autowired
    ApplicationModuleRepository repository;

    @Autowired
    public ApplicationModuleService(ApplicationModuleRepository repository) {
        super(repository);
    }

    /**
     * The filters go straight to the repository query, and each module on the returned page is
     * passed through resolveFields in place before the page is returned.
     */
    public Page<ApplicationModule> getAll(String name, String description, long userGroupId, Pageable pageable) {
        Page<ApplicationModule> page = repository
                .findAll(name, description, userGroupId, pageable);
        page.forEach(this::resolveFields);

        return page;
    }

    public Optional<ApplicationModule> getByName(String name) {
        return repository.findByName(name);
    }
}
