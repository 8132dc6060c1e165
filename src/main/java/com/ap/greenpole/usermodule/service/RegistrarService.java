/*
 * Manages the registrar record and its logo file. The entity stores only the logo file name;
 * resolveFields prefixes the logo folder onto it on read, and update reloads the stored row first
 * so that the prefixed value is not written back. getByRegistrar returns the first registrar and
 * saves a placeholder when none exists.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.Registrar;
import com.ap.greenpole.usermodule.repository.RegistrarRepository;

import io.github.thecarisma.FatalObjCopierException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class RegistrarService extends BaseRepoService<Registrar> {
    @Autowired
    RegistrarRepository repository;
    /**
     * A relative folder that holds uploaded logos, which is also the prefix added on read; for
     * example, Acme.png becomes REGISTRAR_LOGO/Acme.png.
     */
    String logoLocation = "REGISTRAR_LOGO/";

    @Autowired
    public RegistrarService(RegistrarRepository repository) {
        super(repository);
    }

    @Override
    public void resolveFields(Registrar registrar) {
        registrar.setLogoLocation(logoLocation + registrar.getLogoLocation());
    }

    // copies onto the stored registrar, so that the shown logoLocation is not saved
    @Override
    public Registrar update(Registrar existing, Registrar incoming) throws FatalObjCopierException {
        // If the id is not found in the repository, the passed-in registrar is used as the copy
        // target instead.
        return super.update(repository.findById(existing.getId()).orElse(existing), incoming);
    }

    public Optional<Registrar> getByRegistrar() {
        Optional<Registrar> result = repository.findFirstRegistrar();
        // When no registrar exists, a placeholder with a default name, country, currency and
        // contact fields is saved and returned, and this new record is not passed through
        // resolveFields.
        if (!result.isPresent()) {
            Registrar registrar = new Registrar();
            registrar.setName("Unnamed Registrar");
            registrar.setCountry("Nigeria");
            registrar.setAddress("");
            registrar.setCurrency("NGN");
            registrar.setEmail("support@registrar.example");
            registrar.setPhone("000000");
            return Optional.ofNullable(save(registrar));
        }
        result.ifPresent(this::resolveFields);
        return result;
    }

    /**
     * For example, a registrar named Acme uploading logo.jpeg gets Acme.jpeg, and an upload named
     * logo with no dot gets Acme.png.
     */
    public Registrar updateLogo(Registrar existing, MultipartFile logo) throws IOException {
        // keep the uploaded file's extension, falling back to .png when it has none
        String name = existing.getName() + (logo.getOriginalFilename() != null && logo.getOriginalFilename().lastIndexOf(".") >= 0 ?
                logo.getOriginalFilename().substring(logo.getOriginalFilename().lastIndexOf(".")) : ".png");
        File logoFile = new File(logoLocation, name);
        File logoFolder = new File(logoLocation).getCanonicalFile();
        // Both paths are made canonical, so a name with separators or .. segments that resolves
        // outside the logo folder, or to the folder itself, is rejected before anything is
        // written.
        if (!logoFile.getCanonicalFile().toPath().startsWith(logoFolder.toPath())
                || logoFile.getCanonicalFile().equals(logoFolder))
            throw new IOException("Cannot upload the registrar logoFile with the given name");

        if (!logoFile.getParentFile().exists() && !logoFile.getParentFile().mkdirs())
            throw new IOException("Cannot upload the registrar logoFile at this time, try again later");
        // A file with the same name is overwritten, and the stored name changes only after the
        // write succeeds.
        try (OutputStream stream = new FileOutputStream(logoFile)) {
            stream.write(logo.getBytes());
        }

        existing.setLogoLocation(name);
        return repository.saveAndFlush(existing);
    }
}
