/*
 * Lists stored generated files for one service, a page at a time, as a JSON GET at /list. A
 * subclass picks the service through getServiceName and can rewrite each file through
 * resolveFields before the page is wrapped in a GenericResponse.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.model.GeneratedFile;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.repository.GeneratedFileRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public class GeneratedFileControllerSuper {
    @Autowired
    GeneratedFileRepository generatedFileRepository;

    // Service whose generated files are listed; meant to be overridden by subclasses
    public String getServiceName() {
        return "";
    }

    // Hook for subclasses to turn the stored values into the ones shown
    public void resolveFields(GeneratedFile generatedFile) { }

    @RequestMapping(value = "/list", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getAll(Pageable pageable) {
        // Spring binds the Pageable from the page, size and sort request parameters and passes it
        // to the derived query.
        Page<GeneratedFile> files = generatedFileRepository.findAllByService(getServiceName(), pageable);
        // resolveFields changes the entities inside the page in place, so the page's totals still
        // describe the stored rows.
        files.forEach(this::resolveFields);
        return new ResponseEntity<>(new GenericResponse<>("00", "", files), HttpStatus.OK);
    }
}
