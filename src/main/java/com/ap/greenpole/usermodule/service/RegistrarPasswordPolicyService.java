/*
 * Returns a registrar's password policy, and creates and saves a default policy on the first
 * request when the repository holds none for that registrar.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.RegistrarPasswordPolicy;
import com.ap.greenpole.usermodule.repository.RegistrarPasswordPolicyRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegistrarPasswordPolicyService extends BaseRepoService<RegistrarPasswordPolicy> {
    @Autowired
    RegistrarPasswordPolicyRepository repository;

    @Autowired
    public RegistrarPasswordPolicyService(RegistrarPasswordPolicyRepository repository) {
        super(repository);
    }

    public RegistrarPasswordPolicy getRegistrarPasswordPolicy(long registrarId) {
        Optional<RegistrarPasswordPolicy> userRegistrarPasswordPolicy = repository.findByRegistrarId(registrarId);
        // The default is built only when findByRegistrarId comes back empty; a stored policy is
        // returned as it is.
        return userRegistrarPasswordPolicy.orElseGet(() -> createDefault(registrarId));
    }

    private RegistrarPasswordPolicy createDefault(long registrarId) {
        // The default carries only the registrar id, a policy text and a regex string. It is
        // flushed at once so the row exists before the call returns.
        RegistrarPasswordPolicy object = new RegistrarPasswordPolicy();
        object.setRegistrarId(registrarId);
        object.setText("Password must not be at least 8 character");
        object.setRegex("*");
        return repository.saveAndFlush(object);
    }
}
