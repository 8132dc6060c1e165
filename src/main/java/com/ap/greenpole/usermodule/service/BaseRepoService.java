package com.ap.greenpole.usermodule.service;

import io.github.thecarisma.FatalObjCopierException;
import io.github.thecarisma.ObjectCopier;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public class BaseRepoService<T> {
    private final JpaRepository<T, Long> repository;

    public BaseRepoService(JpaRepository<T, Long> repository) {
        this.repository = repository;
    }

    public Optional<T> getById(long id) {
        return repository.findById(id);
    }

    public T save(T entity) {
        return repository.saveAndFlush(entity);
    }

    // copies the fields that the incoming object sets onto the existing one, then saves it
    public T update(T existing, T incoming) throws FatalObjCopierException {
        ObjectCopier.copyFields(existing, incoming);
        return save(existing);
    }

    public void delete(long id) {
        repository.deleteById(id);
    }

    // Hook for subclasses to turn the stored values into the ones shown
    public void resolveFields(T entity) { }
}
