/*
 * Writes an update descriptor as pretty-printed XML: a root holding the base URL and one entry
 * element per descriptor entry. Each entry carries file data, a version range, checksums, extra
 * properties and per-language comments. UpdateEntry builds this data from a prioritized and a
 * low-priority auto-update setting, and the prioritized one wins on version limits, comments and
 * custom attributes. Comment files are read when an entry is constructed, and checksums and size
 * can be replaced later through updateFileInfo.
 */
package com.install4j.build;

import com.welneria.internal.io.FileDigester;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.launcher.BuildException;
import com.melmedor.launcher.FileResolver;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.AutoUpdate;
import com.install4j.config.settings.CommentFile;
import com.install4j.config.settings.CustomAttribute;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

public class UpdateDescriptorWriter {
    /**
     * Every descriptor entry is cast to UpdateEntry, so an entry of any other type fails with
     * ClassCastException.
     */
    public static void write(UpdateDescriptorImpl descriptor, File file, ProjectConfig config) throws IOException, BuildException {
        FileOutputStream out = new FileOutputStream(file);
        Element rootElement = new Element("updateDescriptor");
        XmlSettingsBase.writeString(rootElement, "baseUrl", descriptor.getBaseUrl());
        for (UpdateDescriptorEntry mediaFile : descriptor.getEntries()) {
            rootElement.addContent(createEntryElement((UpdateEntry) mediaFile, config));
        }
        Format outputFormat = Format.getPrettyFormat();
        // TRIM_FULL_WHITE drops text that is only whitespace and keeps other text as it is.
        outputFormat.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter outputter = new XMLOutputter(outputFormat);
        outputter.output(new Document(rootElement), out);
        out.close();
    }

    private static Element createEntryElement(UpdateEntry entry, ProjectConfig config) {
        Element e = new Element("entry");
        XmlSettingsBase.writeString(e, "targetMediaFileId", entry.getTargetMediaFileId());
        XmlSettingsBase.writeString(e, "updatableVersionMin", entry.getUpdatableVersionMin());
        XmlSettingsBase.writeString(e, "updatableVersionMax", entry.getUpdatableVersionMax());
        XmlSettingsBase.writeString(e, "fileName", entry.getFileName());
        XmlSettingsBase.writeString(e, "newVersion", entry.getNewVersion());
        XmlSettingsBase.writeString(e, "newMediaFileId", entry.getNewMediaFileId());
        XmlSettingsBase.writeLong(e, "fileSize", entry.getFileSize());
        // The md5 and sha256 elements are left out when the value is null.
        if (entry.getMd5Sum() != null) {
            XmlSettingsBase.writeString(e, "md5Sum", entry.getMd5Sum());
        }
        if (entry.getSha256Sum() != null) {
            XmlSettingsBase.writeString(e, "sha256Sum", entry.getSha256Sum());
        }
        XmlSettingsBase.writeString(e, "bundledJre", entry.getBundledJre());
        XmlSettingsBase.writeBoolean(e, "archive", entry.isArchive());
        XmlSettingsBase.writeBoolean(e, "singleBundle", entry.isSingleBundle());

        // Extra properties become elements named after their keys and follow the fixed fields.
        for (Map.Entry<String, String> property : entry.extraProperties.entrySet()) {
            XmlSettingsBase.writeString(e, property.getKey(), property.getValue());
        }

        // The principal language comes first, then each additional language that differs from it,
        // so the principal language is not written twice.
        LanguageConfig languageConfig = config.getApplicationsSection().getSettingsHelper();
        LocalizationSettings principalLanguage = languageConfig.getPrincipalLanguage();
        addCommentElement(entry, e, principalLanguage);
        for (LocalizationSettings locSettings : languageConfig.getAdditionalLanguages()) {
            if (!principalLanguage.getLanguage().equals(locSettings.getLanguage())) {
                addCommentElement(entry, e, locSettings);
            }
        }

        return e;
    }

    /**
     * Always adds a comment element with its language attribute, left empty when no comment was
     * read for that language.
     */
    private static void addCommentElement(UpdateEntry entry, Element e, LocalizationSettings locSettings) {
        Element commentElement = new Element("comment");
        commentElement.setAttribute("language", locSettings.getLanguage());
        String val = entry.comments.get(locSettings.getLanguage());
        if (val != null) {
            commentElement.addContent(val);
        }
        e.addContent(commentElement);
    }

    /**
     * Descriptor entry that also carries comments per language and custom attributes; both maps
     * are built in the constructor and keep insertion order.
     */
    public static class UpdateEntry extends UpdateDescriptorEntryImpl implements Cloneable {
        private Map<String, String> comments;
        private Map<String, String> extraProperties;

        public UpdateEntry(String targetMediaFileId, String fileName, String newVersion, long fileSize, String newMediaFileId,
                           String md5Sum, String sha256Sum, String bundledJre, boolean archive, boolean singleBundle, AutoUpdate prioritizedAutoUpdate,
                           AutoUpdate lowPrioAutoUpdate, ProjectConfig projectConfig) throws IOException {
            // The minimum and maximum updatable versions are each chosen by selectValue from the
            // two auto-update settings.
            super(targetMediaFileId, fileName, newVersion, fileSize, newMediaFileId, md5Sum, sha256Sum, archive, singleBundle,
                    selectValue(prioritizedAutoUpdate.isUseMinVersion(), prioritizedAutoUpdate.getMinVersion(true),
                            lowPrioAutoUpdate.isUseMinVersion(), lowPrioAutoUpdate.getMinVersion(true)),
                    selectValue(prioritizedAutoUpdate.isUseMaxVersion(), prioritizedAutoUpdate.getMaxVersion(true),
                            lowPrioAutoUpdate.isUseMaxVersion(), lowPrioAutoUpdate.getMaxVersion(true)));

            this.bundledJre = bundledJre;
            comments = collectComments(prioritizedAutoUpdate, lowPrioAutoUpdate, projectConfig);
            extraProperties = collectExtraProperties(prioritizedAutoUpdate, lowPrioAutoUpdate);
        }

        /**
         * Prefers the first value when its flag is set, then the second when its flag is set, else
         * the empty string. (false, "1.0", true, "2.0") gives "2.0", and (true, "1.0", true,
         * "2.0") gives "1.0".
         */
        private static String selectValue(boolean p1use, String p1val, boolean p2use, String p2val) {
            String val = "";
            if (p2use) {
                val = p2val;
            }
            if (p1use) {
                val = p1val;
            }
            return val;
        }

        /**
         * The principal language goes in first, then the additional languages. A repeated language
         * overwrites its value but keeps its first position in the map.
         */
        private Map<String, String> collectComments(AutoUpdate prioritizedAutoUpdate, AutoUpdate lowPrioAutoUpdate, ProjectConfig projectConfig) throws IOException {
            LanguageConfig languageConfig = projectConfig.getApplicationsSection().getSettingsHelper();
            Map<String, String> map = new LinkedHashMap<>();

            collectComment(languageConfig.getPrincipalLanguage(), map, prioritizedAutoUpdate, lowPrioAutoUpdate);
            for (LocalizationSettings locSettings : languageConfig.getAdditionalLanguages()) {
                collectComment(locSettings, map, prioritizedAutoUpdate, lowPrioAutoUpdate);
            }
            return map;
        }

        /**
         * Uses the prioritized settings' comment file for the language and falls back to the
         * low-priority one only when there is none. The file is resolved and read, and null or
         * empty text is not stored.
         */
        private void collectComment(LocalizationSettings locSettings, Map<String, String> map, AutoUpdate prioritized, AutoUpdate lowPrio) throws IOException {
            String language = locSettings.getLanguage();
            CommentFile question = prioritized.findCommentFile(language);
            if (question == null) {
                question = lowPrio.findCommentFile(language);
            }

            if (question != null) {
                File commentFile = FileResolver.resolveFile(question.setUrl("."), question);
                String comment = FileUtils.readFileText(commentFile);
                if (comment != null && !comment.isEmpty()) {
                    map.put(language, comment);
                }
            }
        }

        /**
         * Low-priority attributes go in first, so prioritized ones with the same name overwrite
         * them and keep the earlier position.
         */
        private Map<String, String> collectExtraProperties(AutoUpdate prioritizedAutoUpdate, AutoUpdate lowPrioAutoUpdate) {
            Map<String, String> map = new LinkedHashMap<>();
            putProperties(map, lowPrioAutoUpdate);
            putProperties(map, prioritizedAutoUpdate);
            return map;
        }

        private void putProperties(Map<String, String> map, AutoUpdate autoUpate) {
            for (CustomAttribute customAttribute : autoUpate.getCustomAttributes()) {
                map.put(customAttribute.getName(true), customAttribute.getValue(true));
            }
        }

        /**
         * Returns a clone with the new target media file id and leaves this entry's own id
         * unchanged; returns null if cloning fails.
         */
        public UpdateEntry withTargetMediaFileId(String targetMediaFileid) {
            try {
                UpdateEntry updateEntry = (UpdateEntry) super.clone();
                updateEntry.setTargetMediaFileId(targetMediaFileid);
                return updateEntry;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Each checksum is replaced only when the digest provides it and is kept otherwise; the
         * size is always replaced.
         */
        public void updateFileInfo(@NotNull FileDigester.DigestResult digestResult, long fileSize) {
            if (digestResult.getMd5() != null) {
                md5Sum = digestResult.getMd5();
            }
            if (digestResult.getSha256() != null) {
                sha256Sum = digestResult.getSha256();
            }
            this.fileSize = fileSize;
        }
    }
}
