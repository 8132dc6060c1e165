/*
 * Returns a registrar's system alert settings, and creates and saves defaults when none exist yet.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.RegistrarSystemAlerts;
import com.ap.greenpole.usermodule.repository.RegistrarSystemAlertsRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegistrarSystemAlertsService extends BaseRepoService<RegistrarSystemAlerts> {
    @Autowired
    RegistrarSystemAlertsRepository systemAlertsRepository;

    @Autowired
    public RegistrarSystemAlertsService(RegistrarSystemAlertsRepository repository) {
        super(repository);
    }

    public RegistrarSystemAlerts getRegistrarSystemAlerts(long registrarId) {
        Optional<RegistrarSystemAlerts> userRegistrarSystemAlerts = systemAlertsRepository
                .findByRegistrarId(registrarId);
        return userRegistrarSystemAlerts.orElseGet(() -> createDefaultSystemAlert(registrarId));
    }

    private RegistrarSystemAlerts createDefaultSystemAlert(long registrarId) {
        // The defaults set active directory to true, email to false and SMS to true. saveAndFlush
        // writes them immediately, so the next lookup for this registrar returns them rather than
        // creating a second row.
        RegistrarSystemAlerts systemAlerts = new RegistrarSystemAlerts();
        systemAlerts.setRegistrarId(registrarId);
        systemAlerts.setActiveDirectory(true);
        systemAlerts.setEmail(false);
        systemAlerts.setSms(true);
        return systemAlertsRepository.saveAndFlush(systemAlerts);
    }
}
