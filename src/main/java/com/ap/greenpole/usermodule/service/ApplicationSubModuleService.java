/*
 * Serves application sub-modules through a paged search and a lookup by parent module id and name.
 * The search is limited to one parent module only when a positive module id is given.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.ApplicationSubModule;
import com.ap.greenpole.usermodule.repository.ApplicationSubModuleRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ApplicationSubModuleService extends BaseRepoService<ApplicationSubModule> {
    @Autowired
    ApplicationSubModuleRepository repository;

    @Autowired
    public ApplicationSubModuleService(ApplicationSubModuleRepository repository) {
        super(repository);
    }

    public Page<ApplicationSubModule> getAll(long applicationModuleId, String name,
                                             String description, Pageable pageable) {
        Page<ApplicationSubModule> page;
        // Zero or a negative id means no parent filter, so the three-argument query searches
        // across every module; for example, id 4 limits the results to sub-modules of module 4.
        if (applicationModuleId > 0) {
            page = repository.findAll(applicationModuleId, name, description, pageable);
        } else {
            page = repository.findAll(name, description, pageable);
        }

        page.forEach(this::resolveFields);
        return page;
    }

    public Optional<ApplicationSubModule> getByModuleIdAndName(long applicationModuleId, String name) {
        return repository.findByModuleIdAndName(applicationModuleId, name);
    }
}
