/*
 * Generated-file endpoints under /user/generated_file, with behaviour inherited from
 * GeneratedFileControllerSuper; this subclass reports its service name and prefixes each file's
 * download location with this host's address and server port.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.model.GeneratedFile;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user/generated_file")
public class GeneratedFileController extends GeneratedFileControllerSuper
{
    @Value("${server.port}")
    private int serverPort;

    @Override
    public String getServiceName()
    {
        return "USER_MANAGEMENT";
    }

    @Override
    public void resolveFields(GeneratedFile generatedFile)
    {
        try {
            // The prefix is the local host address, a colon and the configured server.port, with
            // no scheme, for example "<host>:8080"; the stored location is then placed after
            // "/pub/".
            String fileUrl = InetAddress.getLocalHost().getHostAddress() + ":" + serverPort;
            generatedFile.setDownloadLocation(fileUrl + "/pub/" + generatedFile.getDownloadLocation());
        } catch (UnknownHostException e) {
            // If the local host cannot be resolved, the stack trace is printed and the download
            // location is left unchanged.
            e.printStackTrace();
        }
    }

}
