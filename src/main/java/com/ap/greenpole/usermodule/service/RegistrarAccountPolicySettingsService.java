/*
 * Returns a registrar's account policy settings, and creates and persists a default row the first
 * time a registrar has none. Callers therefore get an entity back rather than an Optional.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.RegistrarAccountPolicySettings;
import com.ap.greenpole.usermodule.repository.RegistrarAccountPolicySettingsRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegistrarAccountPolicySettingsService extends BaseRepoService<RegistrarAccountPolicySettings> {
    @Autowired
    RegistrarAccountPolicySettingsRepository repository;

    @Autowired
    public RegistrarAccountPolicySettingsService(RegistrarAccountPolicySettingsRepository repository) {
        super(repository);
    }

    public RegistrarAccountPolicySettings getRegistrarAccountPolicySettings(long registrarId) {
        Optional<RegistrarAccountPolicySettings> userRegistrarAccountPolicySettings = repository
                .findByRegistrarId(registrarId);
        // orElseGet builds the default only when the lookup is empty, so an existing row is
        // returned untouched and never replaced.
        return userRegistrarAccountPolicySettings.orElseGet(() -> createDefaultAccountPolicySettings(registrarId));
    }

    private RegistrarAccountPolicySettings createDefaultAccountPolicySettings(long registrarId) {
        // Defaults are a 60-day password expiration, a 5-minute lockout duration, a 5-minute
        // inactive period and a lockout threshold count of 3. saveAndFlush writes the row at once,
        // so a later lookup for this registrar finds it instead of creating another.
        RegistrarAccountPolicySettings accountPolicySettings = new RegistrarAccountPolicySettings();
        accountPolicySettings.setRegistrarId(registrarId);
        accountPolicySettings.setPasswordExpirationInDays(60);
        accountPolicySettings.setAccountLockoutDurationInMinutes(5);
        accountPolicySettings.setInactivePeriodInMinutes(5);
        accountPolicySettings.setAccountLockoutThresholdCount(3);

        return repository.saveAndFlush(accountPolicySettings);
    }
}
